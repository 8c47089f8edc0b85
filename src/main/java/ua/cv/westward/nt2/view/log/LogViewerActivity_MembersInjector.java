/*
 * Fills LogViewerActivity's event bus, action registry and storage fields from three providers.
 * The private constructor means create is the only way to build one. Each injectMembers call
 * invokes get() on every provider, so whether instances are shared depends on the providers.
 */
package ua.cv.westward.nt2.view.log;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.storage.Storage;

public final class LogViewerActivity_MembersInjector implements dagger.MembersInjector {
  /**
   * The static block sets this to true, so the short-circuiting checks in the constructor never
   * evaluate the null tests.
   */
  private static final boolean assertionsDisabled;
  private final javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider;
  private final javax.inject.Provider<ActionRegistry> actionRunnerProvider;
  private final javax.inject.Provider<Storage> storageProvider;

  static {
    assertionsDisabled = true;
  }

  @Override
  public final void injectMembers(Object _instance) {
    // An argument that is not a LogViewerActivity throws ClassCastException here. A null argument
    // throws NullPointerException on the next lines, before any field is set.
    LogViewerActivity instance = (LogViewerActivity) _instance;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = eventBusProvider.get();
    instance.actionRunner = actionRunnerProvider.get();
    instance.storageProvider = storageProvider.get();
  }

  private LogViewerActivity_MembersInjector(javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider,
      javax.inject.Provider<ActionRegistry> actionRunnerProvider, javax.inject.Provider<Storage> storageProvider) {
    if (!assertionsDisabled && eventBusProvider == null) {
      throw new AssertionError();
    }
    this.eventBusProvider = eventBusProvider;
    if (!assertionsDisabled && actionRunnerProvider == null) {
      throw new AssertionError();
    }
    this.actionRunnerProvider = actionRunnerProvider;
    if (!assertionsDisabled && storageProvider == null) {
      throw new AssertionError();
    }
    this.storageProvider = storageProvider;
  }

  /**
   * Wraps the three providers in a new injector.
   */
  public static dagger.MembersInjector<LogViewerActivity> create(javax.inject.Provider<com.squareup.otto.Bus> eventBusProvider,
      javax.inject.Provider<ActionRegistry> actionRunnerProvider, javax.inject.Provider<Storage> storageProvider) {
    return new LogViewerActivity_MembersInjector(
        eventBusProvider, actionRunnerProvider, storageProvider);
  }
}
