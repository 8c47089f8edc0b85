/*
 * Assigns a NetworkMonitor from a provider into a NetworkChangeReceiver's controller field.
 * NetworkChangeReceiver.onReceive relies on that field being set before it calls onNetworkChanged.
 */
package ua.cv.westward.nt2;

import ua.cv.westward.nt2.controller.NetworkMonitor;

public final class NetworkChangeReceiverMembersInjector implements dagger.MembersInjector<NetworkChangeReceiver> {
  private final javax.inject.Provider<NetworkMonitor> controllerProvider;

  private NetworkChangeReceiverMembersInjector(javax.inject.Provider<NetworkMonitor> controllerProvider) {  assert controllerProvider != null;
    this.controllerProvider = controllerProvider;
  }

  /**
   * Calls the provider once per injection, so each broadcast gets whatever instance the provider
   * yields at that moment. A null receiver throws before the provider is used.
   */
  @Override
  public final void injectMembers(NetworkChangeReceiver instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.controller = controllerProvider.get();
  }

  public static dagger.MembersInjector<NetworkChangeReceiver> create(
      javax.inject.Provider<NetworkMonitor> controllerProvider) {
    return new NetworkChangeReceiverMembersInjector(controllerProvider);
  }
}
