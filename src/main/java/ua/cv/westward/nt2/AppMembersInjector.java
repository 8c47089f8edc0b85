/*
 * Fills the three dependency fields of an NT2Application from providers it holds from
 * construction. The private constructor means the static create method is the only way to build
 * one.
 */
package ua.cv.westward.nt2;

import ua.cv.westward.nt2.model.LocaleManager;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.controller.NetworkMonitor;

public final class AppMembersInjector implements dagger.MembersInjector<NT2Application> {
  private final javax.inject.Provider<NetworkMonitor> controllerProvider;

  private final javax.inject.Provider<Storage> storageProvider;

  private final javax.inject.Provider<LocaleManager> localeManagerProvider;

  /**
   * The null checks are plain asserts, so they run only when assertions are enabled. Otherwise a
   * null provider is accepted here and fails later at get().
   */
  private AppMembersInjector(
      javax.inject.Provider<NetworkMonitor> controllerProvider,
      javax.inject.Provider<Storage> storageProvider,
      javax.inject.Provider<LocaleManager> localeManagerProvider) {  assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
      assert storageProvider != null;
    this.storageProvider = storageProvider;
      assert localeManagerProvider != null;
    this.localeManagerProvider = localeManagerProvider;
  }

  /**
   * Each call asks every provider exactly once, so whether these fields share instances with other
   * objects depends on the providers. A null instance is rejected with NullPointerException before
   * any provider is touched.
   */
  @Override
  public final void injectMembers(NT2Application instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.controller = controllerProvider.get();
    instance.storage = storageProvider.get();
    instance.localeManager = localeManagerProvider.get();
  }

  public static dagger.MembersInjector<NT2Application> create(
      javax.inject.Provider<NetworkMonitor> controllerProvider,
      javax.inject.Provider<Storage> storageProvider,
      javax.inject.Provider<LocaleManager> localeManagerProvider) {
    return new AppMembersInjector(
        controllerProvider, storageProvider, localeManagerProvider);
  }
}
