/*
 * Sets the scheduler field of a ScheduledAlarmReceiver from an ActionRegistry provider. The
 * receiver's onReceive then uses that registry to create and start an AlarmAction.
 */
package ua.cv.westward.nt2;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public final class ScheduledAlarmMembersInjector implements dagger.MembersInjector<ScheduledAlarmReceiver> {
  private final javax.inject.Provider<ActionRegistry> schedulerProvider;

  /**
   * The null check is an assert, active only when assertions are enabled.
   */
  private ScheduledAlarmMembersInjector(javax.inject.Provider<ActionRegistry> schedulerProvider) {  assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Rejects a null receiver with NullPointerException before asking the provider for a registry.
   */
  @Override
  public final void injectMembers(ScheduledAlarmReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.scheduler = schedulerProvider.get();
  }

  public static dagger.MembersInjector<ScheduledAlarmReceiver> create(
      javax.inject.Provider<ActionRegistry> schedulerProvider) {
    return new ScheduledAlarmMembersInjector(schedulerProvider);
  }
}
