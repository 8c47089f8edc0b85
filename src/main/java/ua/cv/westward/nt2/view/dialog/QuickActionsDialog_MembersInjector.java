/*
 * Dagger members injector that sets the quick actions dialog's package-visible commandBus from a
 * provider, reading it anew on each injectMembers call; it is built only through the static create
 * factory.
 */
package ua.cv.westward.nt2.view.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public final class QuickActionsDialog_MembersInjector
    implements MembersInjector<QuickActionsDialogFragment> {
  private final Provider<ActionRegistry> commandBusProvider;

  private QuickActionsDialog_MembersInjector(Provider<ActionRegistry> commandBusProvider) {
    // Checked only when Java assertions are enabled, so a null provider otherwise fails at the
    // first injection.
    assert commandBusProvider != null;
    this.commandBusProvider = commandBusProvider;
  }

  @Override
  public void injectMembers(QuickActionsDialogFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.commandBus = commandBusProvider.get();
  }

  public static MembersInjector<QuickActionsDialogFragment> create(
      Provider<ActionRegistry> commandBusProvider) {
    return new QuickActionsDialog_MembersInjector(commandBusProvider);
  }
}
