package ua.cv.westward.nt2;

import ua.cv.westward.nt2.controller.NetworkMonitor;

/**
 * Fills the receiver's controller field from the provider, which is asked again each time this
 * runs.
 */
public final class NetworkChangeReceiverMembersInjector implements a.a_2<NetworkChangeReceiver> {
  private final javax.a.a_2<NetworkMonitor> controllerProvider;

  private NetworkChangeReceiverMembersInjector(javax.a.a_2<NetworkMonitor> controllerProvider) {  assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  @Override
  public final void a(NetworkChangeReceiver instance) {
    // A null target fails here at once rather than on a later field access.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.controller = controllerProvider.a();
  }

  public static a.a_2<NetworkChangeReceiver> create(
      javax.a.a_2<NetworkMonitor> controllerProvider) {
    return new NetworkChangeReceiverMembersInjector(controllerProvider);
  }
}
