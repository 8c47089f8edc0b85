package ua.cv.westward.nt2.view.dashboard;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

/**
 * Field names differ from provider names: hostProvider fills locator and storageProvider fills
 * settings, both asked again on each call.
 */
public final class HostSummaryViewMembersInjector implements a.a_2 {
  private final javax.a.a_2<com.d.a.b_2> busProvider;
  private final javax.a.a_2<ActionRegistry> hostProvider;
  private final javax.a.a_2<Appearance> storageProvider;

  private HostSummaryViewMembersInjector(javax.a.a_2<com.d.a.b_2> busProvider,
      javax.a.a_2<ActionRegistry> hostProvider, javax.a.a_2<Appearance> storageProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider fails at injection
    // time.
    assert busProvider != null;
    this.busProvider = busProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public void a(Object o) {
    // An argument of another type fails at the cast before this null check.
    HostSummaryView instance = (HostSummaryView) o;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.a();
    instance.locator = hostProvider.a();
    instance.settings = storageProvider.a();
  }

  public static a.a_2<HostSummaryView> create(
      javax.a.a_2<com.d.a.b_2> busProvider,
      javax.a.a_2<ActionRegistry> hostProvider,
      javax.a.a_2<Appearance> storageProvider) {
    return new HostSummaryViewMembersInjector(busProvider, hostProvider, storageProvider);
  }
}
