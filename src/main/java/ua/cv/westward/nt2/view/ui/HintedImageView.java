/*
 * Image view that shows its content description in a toast near the view on a long click. It
 * installs itself as its own long-click listener and intercepts later setOnLongClickListener
 * calls, storing the caller's listener instead of replacing itself. onLongClick gives that stored
 * listener the first chance, and the toast appears when there is no listener or the listener
 * declines by returning false.
 */
package ua.cv.westward.nt2.view.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

public class HintedImageView extends ImageView implements View.OnLongClickListener
{

    private View.OnLongClickListener longClickListener;


    public HintedImageView(Context context) {
        super(context);

        init();
    }


    public HintedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }


    private void init() {
        super.setOnLongClickListener(this);
    }


    /**
     * Only the view itself reaches the framework registration; any other listener, including null,
     * just replaces the stored one, so clearing it restores the plain hint behavior.
     */
    @Override public void setOnLongClickListener(View.OnLongClickListener l) {
        if (l == this) {
            super.setOnLongClickListener(l);
        } else {
            longClickListener = l;
        }
    }


    /**
     * Always reports the long click as consumed, whether the listener handled it or the hint toast
     * was shown.
     */
    @Override public boolean onLongClick(View v) {
        if (longClickListener != null) {
            if (!longClickListener.onLongClick(v)) {
                showDescriptionToast();

                return true;
            } else {
                return true;
            }
        } else {
            showDescriptionToast();

            return true;
        }
    }


    private void showDescriptionToast() {
        CharSequence contentDescription = getContentDescription();
        String description = contentDescription != null ? contentDescription.toString() : null;

        // A null or empty description shows nothing.
        if (!TextUtils.isEmpty(description)) {
            int[] location = new int[2];
            int height;
            int width;
            int screenWidth;
            Rect frame = new Rect();
            Toast toast;
            Context context;

            getLocationOnScreen(location);
            getWindowVisibleDisplayFrame(frame);
            height = getHeight();
            width = getWidth();
            context = getContext();
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;

            toast = Toast.makeText(context, description, Toast.LENGTH_SHORT);

            // If the view's vertical centre lies within the visible frame height, the toast is
            // anchored top-right so its right edge lines up with the view's horizontal centre, at
            // the centre's height. For example, a 1080 px screen with a view at x 900 and width
            // 100 gives an x offset of 1080 - 900 - 50 = 130, putting that edge at 950. Otherwise
            // the toast falls back to bottom centre, raised by the view height.
            if (location[1] + height / 2 < frame.height()) {
                toast.setGravity(
                    Gravity.TOP | Gravity.RIGHT, screenWidth - location[0] - width / 2,
                    location[1] + height / 2);
            } else {
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
            }

            toast.show();
        }
    }

}
