/*
 * Fills PingTabsFragment's package-private dependency fields from five providers. create() builds
 * the injector. Each injectMembers call takes a fresh get() from every provider, so whether
 * instances are shared depends on the providers. Both actionBarHolder and navigator come from
 * providers of the same Navigator type but are held separately.
 */
package ua.cv.westward.nt2.view.ping;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class PingTabsFragmentInjector implements dagger.MembersInjector {
  private final javax.inject.Provider<ActionRegistry> taskManagerProvider;
  private final javax.inject.Provider<Storage> storageProvider;
  private final javax.inject.Provider<com.squareup.otto.Bus> busProvider;
  private final javax.inject.Provider<MainActivity.Navigator> actionBarHolderProvider;
  /**
   * Despite its name, this provider fills the navigator field.
   */
  private final javax.inject.Provider<MainActivity.Navigator> drawerProvider;

  @Override public void injectMembers(Object targetInstance) {
    PingTabsFragment target = (PingTabsFragment) targetInstance;
    // The cast comes before this check. Casting null succeeds in Java, so a null target still
    // reaches this check and gets the explicit message.
    if (target == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    target.taskManager = taskManagerProvider.get();
    target.storage = storageProvider.get();
    target.bus = busProvider.get();
    target.actionBarHolder = actionBarHolderProvider.get();
    target.navigator = drawerProvider.get();
  }

  private PingTabsFragmentInjector(javax.inject.Provider<ActionRegistry> taskManagerProvider, javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider, javax.inject.Provider<MainActivity.Navigator> actionBarHolderProvider, javax.inject.Provider<MainActivity.Navigator> drawerProvider) {
    // assert checks only when assertions are enabled. Otherwise a null provider is stored and
    // fails at its first get().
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
   * Argument order must match the constructor: the fourth provider fills actionBarHolder and the
   * fifth fills navigator.
   */
  public static dagger.MembersInjector<PingTabsFragment> create(javax.inject.Provider<ActionRegistry> taskManagerProvider, javax.inject.Provider<Storage> storageProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider, javax.inject.Provider<MainActivity.Navigator> actionBarHolderProvider, javax.inject.Provider<MainActivity.Navigator> drawerProvider) {
    return new PingTabsFragmentInjector(taskManagerProvider, storageProvider, busProvider, actionBarHolderProvider, drawerProvider);
  }
}
