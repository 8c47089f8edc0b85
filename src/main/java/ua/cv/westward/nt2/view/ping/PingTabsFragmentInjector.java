package ua.cv.westward.nt2.view.ping;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.main.MainActivity;

/**
 * Fills the five package-private fields of PingTabsFragment from their providers. It must stay in
 * the same package to assign them.
 */
public final class PingTabsFragmentInjector implements a.a_2 {
  private final javax.a.a_2<ActionRegistry> taskManagerProvider;
  private final javax.a.a_2<Storage> storageProvider;
  private final javax.a.a_2<com.d.a.b_2> busProvider;
  private final javax.a.a_2<MainActivity.ActionBarHolder> actionBarHolderProvider;
  private final javax.a.a_2<MainActivity.DrawerHolder> drawerProvider;

  @Override public void a(Object targetInstance) {
    PingTabsFragment target = (PingTabsFragment) targetInstance;
    // A null target throws before any provider is called.
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection calls every provider once, in field order.
    target.taskManager = taskManagerProvider.a();
    target.storage = storageProvider.a();
    target.bus = busProvider.a();
    target.actionBarHolder = actionBarHolderProvider.a();
    target.drawerHolder = drawerProvider.a();
  }

  private PingTabsFragmentInjector(javax.a.a_2<ActionRegistry> taskManagerProvider, javax.a.a_2<Storage> storageProvider, javax.a.a_2<com.d.a.b_2> busProvider, javax.a.a_2<MainActivity.ActionBarHolder> actionBarHolderProvider, javax.a.a_2<MainActivity.DrawerHolder> drawerProvider) {
    // These asserts run only with assertions enabled. Otherwise a null provider is kept and fails
    // when a(Object) calls it.
    assert taskManagerProvider != null;
    this.taskManagerProvider = taskManagerProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert actionBarHolderProvider != null;
    this.actionBarHolderProvider = actionBarHolderProvider;
    assert drawerProvider != null;
    this.drawerProvider = drawerProvider;
  }

  /**
   * The only way to build an injector, since the constructor is private.
   */
  public static a.a_2<PingTabsFragment> create(javax.a.a_2<ActionRegistry> taskManagerProvider, javax.a.a_2<Storage> storageProvider, javax.a.a_2<com.d.a.b_2> busProvider, javax.a.a_2<MainActivity.ActionBarHolder> actionBarHolderProvider, javax.a.a_2<MainActivity.DrawerHolder> drawerProvider) {
    return new PingTabsFragmentInjector(taskManagerProvider, storageProvider, busProvider, actionBarHolderProvider, drawerProvider);
  }
}
