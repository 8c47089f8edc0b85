package ua.cv.westward.nt2.view.interval.editor;

/**
 * Injects dependencies into an {@link IntervalEditorActivity}.
 */
public interface IntervalEditorInjector {
  /**
   * Must run before the activity reads its storage field.
   */
  void inject(IntervalEditorActivity activity);
}
