/*
 * Declares the single getter through which hosted code reaches its host's component; the two
 * subinterfaces add nothing to it.
 */
package ua.cv.westward.nt2;

/**
 * An activity or fragment that hands its component to what it hosts. ComponentOwner and Provider
 * name the same role and extend this interface, so a host that implements Provider answers to all
 * three names.
 */
public interface ComponentHolder<T> {

    T getComponent();
}
