/*
 * Builds a new HostGridPresenter on each get call from the view, bus, dispatcher and host checker
 * that the four providers give at that moment. Instances come only from create, whose private
 * constructor asserts every provider is non-null. Java asserts run only when assertions are
 * enabled.
 */
package ua.cv.westward.nt2.view.host.grid;

import com.squareup.otto.Bus;
import dagger.internal.Factory;
import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.services.HostChecker;

public final class HostGridPresenterFactory implements Factory<HostGridPresenter> {

  private final Provider<HostGridView> viewProvider;
  private final Provider<Bus> busProvider;
  private final Provider<ActionRegistry> dispatcherProvider;
  private final Provider<HostChecker> hostsServiceProvider;

  private HostGridPresenterFactory(
      Provider<HostGridView> viewProvider,
      Provider<Bus> busProvider,
      Provider<ActionRegistry> dispatcherProvider,
      Provider<HostChecker> hostsServiceProvider) {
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
  public HostGridPresenter get() {
    // Each call makes a separate presenter, so a caller that needs one shared instance must keep
    // it, as the fragment's injected field does.
    return new HostGridPresenter(
        viewProvider.get(),
        busProvider.get(),
        dispatcherProvider.get(),
        hostsServiceProvider.get());
  }

  public static Factory<HostGridPresenter> create(
      Provider<HostGridView> viewProvider,
      Provider<Bus> busProvider,
      Provider<ActionRegistry> dispatcherProvider,
      Provider<HostChecker> hostsServiceProvider) {
    return new HostGridPresenterFactory(
        viewProvider, busProvider, dispatcherProvider, hostsServiceProvider);
  }
}
