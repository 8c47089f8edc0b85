/*
 * Exposes the bus returned by AppModule.provideBus through a stateless single-value enum factory.
 * A null result from that method is turned into a NullPointerException.
 */
package ua.cv.westward.nt2;

import dagger.internal.Preconditions;

import ua.cv.westward.nt2.NT2Application.AppModule;

/**
 * Provides the global event bus instance.
 */
public enum BusFactory implements dagger.internal.Factory<com.squareup.otto.Bus> {
  INSTANCE;

  @Override
  public com.squareup.otto.Bus get() {
    return Preconditions
        .checkNotNull(AppModule.provideBus(), "Cannot return null from a non-@Nullable @Provides method"
        );
  }

  /**
   * Every call returns the same INSTANCE, since the enum holds no state of its own.
   */
  public static dagger.internal.Factory<com.squareup.otto.Bus> create() {
    return INSTANCE;
  }
}
