package ua.cv.westward.nt2.view.dashboard;

import ua.cv.westward.nt2.model.Appearance;

/**
 * Sets bus and settings on a ConnectionInfoView. Each call asks both providers again.
 */
public final class ConnectionInfoViewMembersInjector implements a.a_2 {
  private final javax.a.a_2<com.d.a.b_2> busProvider;
  private final javax.a.a_2<Appearance> dataProvider;

  private ConnectionInfoViewMembersInjector(javax.a.a_2<com.d.a.b_2> busProvider,
      javax.a.a_2<Appearance> dataProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider is accepted here
    // and fails at injection time.
    assert busProvider != null;
    this.busProvider = busProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  @Override
  public void a(Object o) {
    ConnectionInfoView instance = (ConnectionInfoView) o;
    // An argument of another type fails at the cast with ClassCastException before this null
    // check.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.a();
    instance.settings = dataProvider.a();
  }

  public static a.a_2<ConnectionInfoView> create(
      javax.a.a_2<com.d.a.b_2> busProvider, javax.a.a_2<Appearance> dataProvider) {
    return new ConnectionInfoViewMembersInjector(busProvider, dataProvider);
  }
}
