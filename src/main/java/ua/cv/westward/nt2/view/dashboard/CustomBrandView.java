/*
 * Shows a dashboard branding card: an optional icon, decoded from a PNG in the app's private files
 * directory, and an optional text taken from stored settings. attachTo injects the storage and
 * applies both in a single pass. onStart and onStop do nothing because the card subscribes to no
 * events.
 */
package ua.cv.westward.nt2.view.dashboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.apache.commons.lang3.StringUtils;

import java.io.File;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.storage.Storage;

public class CustomBrandView extends CardView  implements DashboardItem {
    /**
     * Set by the dashboard component inside attachTo and null before that, so it is read only
     * after the injection call.
     */
    Storage storage;
    private TextView brandView;

    public CustomBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_dashboard_custom_branding, this, true);
        this.brandView = (TextView) v.findViewById(R.id.brand_text);
    }

    @Override
    public final void attachTo(Fragment fragment) {
        DashboardFragment.DashboardComponent component = (DashboardFragment.DashboardComponent) ((Provider) fragment).getComponent();
        component.injectCustomBrandView(this);
        // If the file is missing, is a directory, or cannot be decoded by BitmapFactory, the
        // layout's own drawable and text setup stay unchanged.
        File iconFile = new File(getContext().getFilesDir(), "networktools2_icon.png");
        if (iconFile.isFile()) {
            Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
            if (bitmap != null) {
                BitmapDrawable icon = new BitmapDrawable(this.getResources(), bitmap);
                // The icon goes to the left of the text at the bitmap's intrinsic size. The top,
                // right and bottom slots are cleared.
                this.brandView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            }
        }

        String text = storage.getString(Setting.BRAND_TEXT);
        // Null, empty or whitespace-only text leaves the layout's default brand text in place.
        if (StringUtils.isNotBlank(text)) {
            this.brandView.setText(text);
        }
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onStop() {}
}
