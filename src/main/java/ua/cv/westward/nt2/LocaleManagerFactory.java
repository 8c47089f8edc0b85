package ua.cv.westward.nt2;

import a.a.d;

import ua.cv.westward.nt2.NT2Application.AppModule;
import ua.cv.westward.nt2.model.LocaleManager;

public final class LocaleManagerFactory implements a.a.b_2<LocaleManager> {
  private final AppModule module;

  private LocaleManagerFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public LocaleManager a() {
    // Each call builds a new LocaleManager around the module's Application, so separate calls do
    // not share locale state.
    return d
        .a(
            new LocaleManager(module.application),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<LocaleManager> create(AppModule module) {
    return new LocaleManagerFactory(module);
  }
}
