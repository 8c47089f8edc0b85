/*
 * Lists the three run states, each tied to the drawable used for its status icon.
 */
package ua.cv.westward.nt2.model;

import ua.cv.westward.nt2.R;

public enum RunState {
    ACTIVE(R.drawable.ic_status_run),
    PAUSED(R.drawable.ic_status_pause),
    STOPPED(R.drawable.ic_status_stop);


    public final int iconRes;

    RunState(int iconRes) {
        this.iconRes = iconRes;
    }
}
