/*
 * Dagger members injector for the group actions dialog that fills its package-visible commandBus
 * and hostRepository fields from two providers. Both providers are fixed at construction through
 * the static create factory. Each injectMembers call reads both again, so which instances are
 * given depends on the providers' scoping.
 */
package ua.cv.westward.nt2.view.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.Config;

public final class HostGroupActionsDialog_MembersInjector
    implements MembersInjector<HostGroupActionsDialogFragment> {
  private final Provider<ActionRegistry> commandBusProvider;
  private final Provider<Config> hostRepositoryProvider;

  private HostGroupActionsDialog_MembersInjector(
      Provider<ActionRegistry> commandBusProvider, Provider<Config> hostRepositoryProvider) {
    // These checks only run when Java assertions are enabled; otherwise a null provider surfaces
    // at the first injection.
    assert commandBusProvider != null;
    this.commandBusProvider = commandBusProvider;
    assert hostRepositoryProvider != null;
    this.hostRepositoryProvider = hostRepositoryProvider;
  }

  @Override
  public void injectMembers(HostGroupActionsDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.commandBus = commandBusProvider.get();
    instance.hostRepository = hostRepositoryProvider.get();
  }

  public static MembersInjector<HostGroupActionsDialogFragment> create(
      Provider<ActionRegistry> commandBusProvider, Provider<Config> hostRepositoryProvider) {
    return new HostGroupActionsDialog_MembersInjector(commandBusProvider, hostRepositoryProvider);
  }
}
