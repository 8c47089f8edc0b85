package ua.cv.westward.nt2;

/**
 * Implemented by the activities and fragments that hand their component to what they host.
 * Through ComponentOwner it is also a {@link ComponentHolder}.
 */
public interface Provider<T> extends ComponentOwner<T> {
}
