package ua.cv.westward.nt2.view.about;

import android.app.Activity;

/**
 * About page view functions.
 *
 * @see AboutActivity
 */
public interface AboutView
{
    /**
     * Update status text displayed on About page.
     *
     * @param hideButtons Whether license buttons are hidden.
     * @param statusMessage Status text to show.
     */
    void updateStatus(boolean hideButtons, String statusMessage);

    /**
     * @param enabled manages state of About buttons(disabled or enabled)
     */
    void setButtonsEnabled(boolean enabled);

    /**
     * @param msgId message resource to display
     */
    void showToast(int msgId);

    /**
     * @param msg shows message
     */
    void showText(String msg);

    /**
     * @return current activity
     */
    Activity getActivity();
}
