/*
 * Checks a count against a limit set for each type. When the limit is exceeded and the bar is not
 * unlimited, it shows a Snackbar whose action opens AboutActivity. getMessage resolves the stored
 * message resource.
 */
package ua.cv.westward.nt2.host;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.view.View;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.view.about.AboutActivity;

public final class MessageBar {
    /**
     * Each constant holds three ints, from which checkAndWarn derives both the limit and the
     * Snackbar text.
     */
    public enum LimitType {
        MaxHost(2131497473, 2131497475, R.string.dashboard_action_verify_active),
        MaxTrusted(2131501076, 2131501077, R.string.dashboard_summary_not_verified),
        MaxTask(2131499366, 2131499367, R.string.dashboard_quick_actions_title);

        final int iconRes;
        final int colorRes;
        final int labelRes;

        LimitType(int iconRes, int colorRes, int labelRes) {
            this.iconRes = iconRes;
            this.colorRes = colorRes;
            this.labelRes = labelRes;
        }
    }

    public final boolean unlimited;
    private final Context context;
    private final int messageRes;

    public MessageBar(Context context, boolean unlimited, int messageRes) {
        this.context = context;
        this.unlimited = unlimited;
        this.messageRes = messageRes;
    }

    public final String getMessage() {
        return this.context.getString(this.messageRes);
    }

    /**
     * Returns true when the value is allowed, so the caller can go ahead; false means the warning
     * has been shown. The limit is inclusive, so a value equal to it passes.
     */
    public final boolean checkAndWarn(final View anchor, LimitType type, int limitValue) {
        // the limit is the XOR of the first two enum values
        boolean result = this.unlimited || limitValue <= (type.colorRes ^ type.iconRes);
        if (!result) {
            Snackbar.make(anchor, type.labelRes - 48, Snackbar.LENGTH_LONG).setAction(R.string.message_bar_upgrade, new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // The context is taken from the anchor view when clicked, not from the stored
                    // context.
                    Context context = anchor.getContext();
                    context.startActivity(new Intent(context, AboutActivity.class));
                }
            }).show();
        }
        return result;
    }
}
