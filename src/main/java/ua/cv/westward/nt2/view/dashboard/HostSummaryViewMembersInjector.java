/*
 * Sets the bus, locator and settings fields of a HostSummaryView from three providers, calling
 * each provider once per injection in that order; the constructor is private, so create is the
 * only way to build one.
 */
package ua.cv.westward.nt2.view.dashboard;

import com.squareup.otto.Bus;
import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public final class HostSummaryViewMembersInjector implements MembersInjector {
  private final Provider<Bus> busProvider;
  /**
   * Supplies the ActionRegistry stored in the view's locator field.
   */
  private final Provider<ActionRegistry> hostProvider;
  /**
   * Supplies the Appearance stored in the view's settings field.
   */
  private final Provider<Appearance> storageProvider;

  private HostSummaryViewMembersInjector(Provider<Bus> busProvider,
      Provider<ActionRegistry> hostProvider, Provider<Appearance> storageProvider) {
    // These asserts run only with JVM assertions enabled; otherwise a null provider fails on first
    // use.
    assert busProvider != null;
    this.busProvider = busProvider;
    assert hostProvider != null;
    this.hostProvider = hostProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public void injectMembers(Object o) {
    HostSummaryView instance = (HostSummaryView) o;
    // A null argument passes the cast and is rejected here, while a wrong type fails at the cast
    // with ClassCastException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
    instance.locator = hostProvider.get();
    instance.settings = storageProvider.get();
  }

  public static MembersInjector<HostSummaryView> create(
      Provider<Bus> busProvider,
      Provider<ActionRegistry> hostProvider,
      Provider<Appearance> storageProvider) {
    return new HostSummaryViewMembersInjector(busProvider, hostProvider, storageProvider);
  }
}
