/*
 * Supplies the application-wide Context of the module's application and rejects a null result.
 */
package ua.cv.westward.nt2;

import dagger.internal.Preconditions;

import android.content.Context;

import ua.cv.westward.nt2.NT2Application.AppModule;

public final class ContextFactory implements dagger.internal.Factory<Context> {
  private final AppModule module;

  private ContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Uses getApplicationContext rather than an activity context, so callers get the process-wide
   * context. That context is not tied to any single screen's lifetime.
   */
  @Override
  public Context get() {
    return Preconditions
        .checkNotNull(module.application.getApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<Context> create(AppModule module) {
    return new ContextFactory(module);
  }
}
