/*
 * Fills MainActivity's action registry, storage and event bus fields from three providers. The
 * private constructor means create is the only way to build one. Each injectMembers call invokes
 * get() on every provider.
 */
package ua.cv.westward.nt2.view.main;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.storage.Storage;

public final class MainActivity_MembersInjector implements dagger.MembersInjector {
  /**
   * The static block sets this to true, so the short-circuiting checks in the constructor never
   * evaluate the null tests.
   */
  private static final boolean assertionsDisabled;
  private final javax.inject.Provider<ActionRegistry> actionRunnerProvider;
  private final javax.inject.Provider<Storage> storageProvider;
  private final javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider;

  static {
    assertionsDisabled = true;
  }

  @Override
  public final void injectMembers(Object _instance) {
    // An argument that is not a MainActivity throws ClassCastException here. A null argument
    // throws NullPointerException below, before any field is assigned.
    MainActivity instance = (MainActivity) _instance;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.actionRunner = actionRunnerProvider.get();
    // The storage provider fills the field named storageManager.
    instance.storageManager = storageProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  private MainActivity_MembersInjector(javax.inject.Provider<ActionRegistry> actionRunnerProvider,
      javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider) {
    if (!assertionsDisabled && actionRunnerProvider == null) {
      throw new AssertionError();
    }
    this.actionRunnerProvider = actionRunnerProvider;
    if (!assertionsDisabled && storageProvider == null) {
      throw new AssertionError();
    }
    this.storageProvider = storageProvider;
    if (!assertionsDisabled && eventBusProvider == null) {
      throw new AssertionError();
    }
    this.eventBusProvider = eventBusProvider;
  }

  /**
   * Wraps the three providers in a new injector, in the same order as the constructor.
   */
  public static dagger.MembersInjector<MainActivity> create(javax.inject.Provider<ActionRegistry> actionRunnerProvider,
      javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider) {
    return new MainActivity_MembersInjector(actionRunnerProvider, storageProvider, eventBusProvider);
  }
}
