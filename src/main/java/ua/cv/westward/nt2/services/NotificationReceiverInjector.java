/*
 * Dagger members injector for NotificationEventReceiver. injectMembers sets the receiver's
 * hostChecker field from the HostChecker provider on each call and rejects a null receiver before
 * asking the provider. Instances are made only through create, since the constructor is private.
 */
package ua.cv.westward.nt2.services;

public final class NotificationReceiverInjector implements dagger.MembersInjector<NotificationEventReceiver> {
    private final javax.inject.Provider<HostChecker> provider;
    
    @Override
    public void injectMembers(final NotificationEventReceiver instance) {
        if (instance == null) {
            throw new NullPointerException(
                "Cannot inject members into a null reference");
        }
        instance.hostChecker = provider.get();
      }
      
    private NotificationReceiverInjector(final javax.inject.Provider<HostChecker> p) {
      assert p != null;
      this.provider = p;
    }

    public static dagger.MembersInjector<NotificationEventReceiver> create(
        final javax.inject.Provider<HostChecker> p) {
      return new NotificationReceiverInjector(p);
    }

}
