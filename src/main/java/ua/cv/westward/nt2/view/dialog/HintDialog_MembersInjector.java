/*
 * Dagger members injector that sets the fragment's package-visible commandBus from a provider,
 * reading the provider anew on every injectMembers call; instances come only from the static
 * create factory.
 */
package ua.cv.westward.nt2.view.dialog;

import dagger.MembersInjector;

import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public final class HintDialog_MembersInjector implements MembersInjector<HintDialogFragment> {
  private final Provider<ActionRegistry> commandBusProvider;

  private HintDialog_MembersInjector(Provider<ActionRegistry> commandBusProvider) {
    assert commandBusProvider != null;
    this.commandBusProvider = commandBusProvider;
  }

  @Override
  public void injectMembers(HintDialogFragment instance) {
    // A null target fails fast with a NullPointerException rather than injecting nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.commandBus = commandBusProvider.get();
  }

  public static MembersInjector<HintDialogFragment> create(
      Provider<ActionRegistry> commandBusProvider) {
    return new HintDialog_MembersInjector(commandBusProvider);
  }
}
