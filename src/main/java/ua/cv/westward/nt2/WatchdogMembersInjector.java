/*
 * Fills a WatchdogReceiver's scheduler and bus fields from two providers. The receiver needs both:
 * the bus to post its log message and the scheduler to start the missed-alarm check.
 */
package ua.cv.westward.nt2;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public final class WatchdogMembersInjector implements dagger.MembersInjector<WatchdogReceiver> {
  private final javax.inject.Provider<ActionRegistry> schedulerProvider;

  private final javax.inject.Provider<com.squareup.otto.Bus> busProvider;

  /**
   * Both providers are checked only by asserts, which do nothing unless assertions are enabled.
   */
  private WatchdogMembersInjector(
      javax.inject.Provider<ActionRegistry> schedulerProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider) {  assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
      assert busProvider != null;
    this.busProvider = busProvider;
  }

  /**
   * The scheduler is assigned before the bus, each through a single get call. A null instance
   * throws before either provider runs.
   */
  @Override
  public final void injectMembers(WatchdogReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.scheduler = schedulerProvider.get();
    instance.bus = busProvider.get();
  }

  public static dagger.MembersInjector<WatchdogReceiver> create(
      javax.inject.Provider<ActionRegistry> schedulerProvider, javax.inject.Provider<com.squareup.otto.Bus> busProvider) {
    return new WatchdogMembersInjector(schedulerProvider, busProvider);
  }
}
