package ua.cv.westward.nt2.services;

public final class NotificationReceiverInjector implements a.a_2<NotificationEventReceiver> {
    private final javax.a.a_2<HostChecker> provider;
    
    @Override
    public void a(final NotificationEventReceiver instance) {
        if (instance == null) {
            throw new NullPointerException(
                "Cannot inject members into a null reference");
        }
        instance.hostChecker = provider.a();
      }
      
    private NotificationReceiverInjector(final javax.a.a_2<HostChecker> p) {
      assert p != null;
      this.provider = p;
    }

    public static a.a_2<NotificationEventReceiver> create(
        final javax.a.a_2<HostChecker> p) {
      return new NotificationReceiverInjector(p);
    }

}
