/*
 * Sets the bus and settings fields of a ConnectionInfoView from a Bus provider and an Appearance
 * provider, calling each provider once per injection.
 */
package ua.cv.westward.nt2.view.dashboard;

import com.squareup.otto.Bus;
import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.model.Appearance;

public final class ConnectionInfoViewMembersInjector implements MembersInjector {
  private final Provider<Bus> busProvider;
  private final Provider<Appearance> dataProvider;

  private ConnectionInfoViewMembersInjector(Provider<Bus> busProvider,
      Provider<Appearance> dataProvider) {
    // These asserts run only with JVM assertions enabled; otherwise a null provider is stored and
    // fails on the first injection.
    assert busProvider != null;
    this.busProvider = busProvider;
    assert dataProvider != null;
    this.dataProvider = dataProvider;
  }

  @Override
  public void injectMembers(Object o) {
    ConnectionInfoView instance = (ConnectionInfoView) o;
    // Casting null succeeds, so a null argument reaches this check; an object of another type
    // fails earlier, at the cast, with ClassCastException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
    instance.settings = dataProvider.get();
  }

  public static MembersInjector<ConnectionInfoView> create(
      Provider<Bus> busProvider, Provider<Appearance> dataProvider) {
    return new ConnectionInfoViewMembersInjector(busProvider, dataProvider);
  }
}
