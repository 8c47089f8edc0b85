package ua.cv.westward.nt2.view.main;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.storage.Storage;

/**
 * Assigns the package-private fields of MainActivity directly, so it must stay in the same package
 * as the activity.
 */
public final class MainActivity_MembersInjector implements a.a_2 {
  private static final boolean assertionsDisabled;
  private final javax.a.a_2<ActionRegistry> actionRunnerProvider;
  private final javax.a.a_2<Storage> storageProvider;
  private final javax.a.a_2<com.d.a.b_2> eventBusProvider;

  static {
    // Because this is always true, the constructor's null checks never throw. A null provider is
    // kept and only fails with NullPointerException during injection.
    assertionsDisabled = true;
  }

  @Override
  public final void a(Object _instance) {
    MainActivity instance = (MainActivity) _instance;
    // A null target is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.actionRunner = actionRunnerProvider.a();
    instance.storageManager = storageProvider.a();
    instance.eventBus = eventBusProvider.a();
  }

  private MainActivity_MembersInjector(javax.a.a_2<ActionRegistry> actionRunnerProvider,
      javax.a.a_2<Storage> storageProvider, javax.a.a_2<com.d.a.b_2> eventBusProvider) {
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

  public static a.a_2<MainActivity> create(javax.a.a_2<ActionRegistry> actionRunnerProvider,
      javax.a.a_2<Storage> storageProvider, javax.a.a_2<com.d.a.b_2> eventBusProvider) {
    return new MainActivity_MembersInjector(actionRunnerProvider, storageProvider, eventBusProvider);
  }
}
