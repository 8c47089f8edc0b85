/*
 * Holds the activity so providers can read its fields per request.
 */
package ua.cv.westward.nt2.view.main;

public final class MainModule {

    final MainActivity activity;

    public MainModule(MainActivity activity) {
        this.activity = activity;
    }

}
