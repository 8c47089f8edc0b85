/*
 * Event type that has no fields and carries no data.
 */
package ua.cv.westward.nt2.result;

public final class Empty {

}
