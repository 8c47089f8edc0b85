/*
 * Callbacks AsyncJob uses to report job start, end and failure.
 */
package ua.cv.westward.nt2.tasks.model;

public interface TaskListener {

    void onTaskStart(AsyncJob task);

    void onTaskEnd(AsyncJob task);

    void onTaskError(String tag, Exception e);
}
