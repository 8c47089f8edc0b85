/*
 * Lets a model object report its name through getName.
 */
package ua.cv.westward.nt2.model;

public interface Named {
    String getName();
}
