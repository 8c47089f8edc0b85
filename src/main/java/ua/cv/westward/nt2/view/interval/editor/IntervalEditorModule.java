/*
 * Holds the activity that the interval editor component is created for.
 */
package ua.cv.westward.nt2.view.interval.editor;

public final class IntervalEditorModule {

  private final IntervalEditorActivity activity;

  public IntervalEditorModule(IntervalEditorActivity activity) {
    this.activity = activity;
  }

}
