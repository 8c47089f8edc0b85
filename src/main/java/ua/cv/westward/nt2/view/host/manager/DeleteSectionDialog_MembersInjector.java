/*
 * Fills the config field of a DeleteSectionDialog from a Config provider. create wraps the
 * provider once, and each injectMembers call reads it again, so the provider alone decides whether
 * dialogs share one Config.
 */
package ua.cv.westward.nt2.view.host.manager;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.model.Config;

/**
 * Sets the Config of a DeleteSectionDialog, asking the provider again on each call.
 */
public final class DeleteSectionDialog_MembersInjector implements MembersInjector<DeleteSectionDialog> {

  private final Provider<Config> configProvider;

  private DeleteSectionDialog_MembersInjector(Provider<Config> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<DeleteSectionDialog> create(Provider<Config> configProvider) {
    return new DeleteSectionDialog_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(DeleteSectionDialog dialog) {
    // A null dialog fails here with a NullPointerException, before the provider is asked for
    // anything.
    if (dialog == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    dialog.config = configProvider.get();
  }
}
