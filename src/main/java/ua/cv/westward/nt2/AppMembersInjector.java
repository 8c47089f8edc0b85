package ua.cv.westward.nt2;

import ua.cv.westward.nt2.model.LocaleManager;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.controller.NetworkMonitor;

/**
 * Fills the three fields that NT2Application.onCreate reads right after injection. Any of them
 * left unset would fail there.
 */
public final class AppMembersInjector implements a.a_2<NT2Application> {
  private final javax.a.a_2<NetworkMonitor> controllerProvider;

  private final javax.a.a_2<Storage> storageProvider;

  private final javax.a.a_2<LocaleManager> localeManagerProvider;

  /**
   * The provider checks run only when Java assertions are enabled, so otherwise a null provider
   * fails at injection.
   */
  private AppMembersInjector(
      javax.a.a_2<NetworkMonitor> controllerProvider,
      javax.a.a_2<Storage> storageProvider,
      javax.a.a_2<LocaleManager> localeManagerProvider) {  assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
      assert storageProvider != null;
    this.storageProvider = storageProvider;
      assert localeManagerProvider != null;
    this.localeManagerProvider = localeManagerProvider;
  }

  @Override
  public final void a(NT2Application instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection, and all three fields are set before this returns.
    instance.controller = controllerProvider.a();
    instance.storage = storageProvider.a();
    instance.localeManager = localeManagerProvider.a();
  }

  public static a.a_2<NT2Application> create(
      javax.a.a_2<NetworkMonitor> controllerProvider,
      javax.a.a_2<Storage> storageProvider,
      javax.a.a_2<LocaleManager> localeManagerProvider) {
    return new AppMembersInjector(
        controllerProvider, storageProvider, localeManagerProvider);
  }
}
