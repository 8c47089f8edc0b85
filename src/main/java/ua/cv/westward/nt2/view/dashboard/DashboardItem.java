package ua.cv.westward.nt2.view.dashboard;

/**
 * Implemented by views in the dashboard layout. DashboardFragment finds them only at the first or
 * second level of its root view.
 */
public interface DashboardItem {
  /**
   * Called when the activity of the dashboard fragment has been created.
   * @param fragment the dashboard fragment.
   */
  void attachTo(android.support.v4.app.Fragment fragment);

  /**
   * Called when the dashboard fragment starts.
   */
  void onStart();

  /**
   * Called when the dashboard fragment stops.
   */
  void onStop();
}
