package ua.cv.westward.nt2.view.host.grid;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.services.HostChecker;

/**
 * Builds a new presenter from the four providers on every call, with no caching.
 */
public final class HostGridPresenterFactory implements a.a.b_2<HostGridPresenter> {

  private final javax.a.a_2<HostGridView> viewProvider;
  private final javax.a.a_2<com.d.a.b_2> busProvider;
  private final javax.a.a_2<ActionRegistry> dispatcherProvider;
  private final javax.a.a_2<HostChecker> hostsServiceProvider;

  private HostGridPresenterFactory(
      javax.a.a_2<HostGridView> viewProvider,
      javax.a.a_2<com.d.a.b_2> busProvider,
      javax.a.a_2<ActionRegistry> dispatcherProvider,
      javax.a.a_2<HostChecker> hostsServiceProvider) {
    // These checks run only with assertions enabled. Otherwise a null provider fails on the first
    // a() call.
    assert viewProvider != null;
    this.viewProvider = viewProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert dispatcherProvider != null;
    this.dispatcherProvider = dispatcherProvider;
    assert hostsServiceProvider != null;
    this.hostsServiceProvider = hostsServiceProvider;
  }

  @Override
  public HostGridPresenter a() {
    return new HostGridPresenter(
        viewProvider.a(),
        busProvider.a(),
        dispatcherProvider.a(),
        hostsServiceProvider.a());
  }

  /**
   * Static entry point; the constructor stays private.
   */
  public static a.a.b_2<HostGridPresenter> create(
      javax.a.a_2<HostGridView> viewProvider,
      javax.a.a_2<com.d.a.b_2> busProvider,
      javax.a.a_2<ActionRegistry> dispatcherProvider,
      javax.a.a_2<HostChecker> hostsServiceProvider) {
    return new HostGridPresenterFactory(
        viewProvider, busProvider, dispatcherProvider, hostsServiceProvider);
  }
}
