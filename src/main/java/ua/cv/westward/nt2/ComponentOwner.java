package ua.cv.westward.nt2;

/**
 * Another name for {@link ComponentHolder}.
 */
public interface ComponentOwner<T> extends ComponentHolder<T> {
}
