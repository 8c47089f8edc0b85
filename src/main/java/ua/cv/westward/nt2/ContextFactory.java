package ua.cv.westward.nt2;

import a.a.d;

import android.content.Context;

import ua.cv.westward.nt2.NT2Application.AppModule;

public final class ContextFactory implements a.a.b_2<Context> {
  private final AppModule module;

  /**
   * The assert runs only when Java assertions are enabled, so otherwise a null module fails on
   * first use.
   */
  private ContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context a() {
    // Hands out the application context of the module's Application, not the Application field
    // itself.
    return d
        .a(module.application.getApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<Context> create(AppModule module) {
    return new ContextFactory(module);
  }
}
