/*
 * Empty base type for actions; ActionRegistry creates subclasses reflectively.
 */
package ua.cv.westward.nt2.tasks.model;

public abstract class Action {
}
