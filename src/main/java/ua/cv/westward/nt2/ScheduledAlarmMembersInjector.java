package ua.cv.westward.nt2;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;

/**
 * Sets only the scheduler field, since ScheduledAlarmReceiver declares no other injected field.
 */
public final class ScheduledAlarmMembersInjector implements a.a_2<ScheduledAlarmReceiver> {
  private final javax.a.a_2<ActionRegistry> schedulerProvider;

  private ScheduledAlarmMembersInjector(javax.a.a_2<ActionRegistry> schedulerProvider) {  assert schedulerProvider != null;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public final void a(ScheduledAlarmReceiver instance) {
    // A null receiver throws at once rather than failing later on field access.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.scheduler = schedulerProvider.a();
  }

  public static a.a_2<ScheduledAlarmReceiver> create(
      javax.a.a_2<ActionRegistry> schedulerProvider) {
    return new ScheduledAlarmMembersInjector(schedulerProvider);
  }
}
