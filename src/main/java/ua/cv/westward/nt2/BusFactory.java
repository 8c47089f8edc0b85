package ua.cv.westward.nt2;

import a.a.d;

import ua.cv.westward.nt2.NT2Application.AppModule;

/**
 * Provides the global event bus instance.
 */
public enum BusFactory implements a.a.b_2<com.d.a.b_2> {
  /**
   * Holds no state and delegates to AppModule.provideBus on every call.
   */
  INSTANCE;

  @Override
  public com.d.a.b_2 a() {
    return d
        .a(AppModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"
        );
  }

  public static a.a.b_2<com.d.a.b_2> create() {
    return INSTANCE;
  }
}
