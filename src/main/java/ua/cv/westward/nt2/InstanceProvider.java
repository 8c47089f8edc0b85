package ua.cv.westward.nt2;

/**
 * Provides an instance of type C.
 */
public interface InstanceProvider<C> {

    /**
     * Returns an instance of C. Whether it is new or shared is up to the implementation.
     */
    C get();

}
