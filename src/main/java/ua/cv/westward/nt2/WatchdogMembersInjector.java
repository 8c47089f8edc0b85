package ua.cv.westward.nt2;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;

/**
 * Sets the scheduler and bus fields of a WatchdogReceiver, asking both providers again on each
 * injection.
 */
public final class WatchdogMembersInjector implements a.a_2<WatchdogReceiver> {
  private final javax.a.a_2<ActionRegistry> schedulerProvider;

  private final javax.a.a_2<com.d.a.b_2> busProvider;

  /**
   * Null providers are caught only when Java assertions are enabled.
   */
  private WatchdogMembersInjector(
      javax.a.a_2<ActionRegistry> schedulerProvider, javax.a.a_2<com.d.a.b_2> busProvider) {  assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
      assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public final void a(WatchdogReceiver instance) {
    // A null receiver throws before any field is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.scheduler = schedulerProvider.a();
    instance.bus = busProvider.a();
  }

  public static a.a_2<WatchdogReceiver> create(
      javax.a.a_2<ActionRegistry> schedulerProvider, javax.a.a_2<com.d.a.b_2> busProvider) {
    return new WatchdogMembersInjector(schedulerProvider, busProvider);
  }
}
