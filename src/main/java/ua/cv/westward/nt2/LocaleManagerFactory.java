/*
 * Builds a new LocaleManager bound to the module's application on every get call. The null check
 * can never fail there, because the value is a freshly constructed object.
 */
package ua.cv.westward.nt2;

import dagger.internal.Preconditions;

import ua.cv.westward.nt2.NT2Application.AppModule;
import ua.cv.westward.nt2.model.LocaleManager;

public final class LocaleManagerFactory implements dagger.internal.Factory<LocaleManager> {
  private final AppModule module;

  private LocaleManagerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Nothing is cached, so two get calls yield two separate managers. Whether one manager is shared
   * depends on how the caller scopes this factory.
   */
  @Override
  public LocaleManager get() {
    return Preconditions
        .checkNotNull(
            new LocaleManager(module.application),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<LocaleManager> create(AppModule module) {
    return new LocaleManagerFactory(module);
  }
}
