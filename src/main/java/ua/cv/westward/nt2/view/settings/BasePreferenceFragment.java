/*
 * Serves as the base for the settings fragments. It injects the event bus, title host and settings
 * flags from the activity's component, and while resumed it listens to the screen's shared
 * preferences, recording flag 1 on every change. Subclasses use its helpers to check or request a
 * permission, add refresh flags, and set the title through the host. They can also open a file
 * chooser dialog, which on Android 6 and later is shown only if read access is already granted.
 */
package ua.cv.westward.nt2.view.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.c.a.a.a.a_2$1;
import com.c.a.a.a.a_2$2;

import java.io.File;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;

public abstract class BasePreferenceFragment extends android.support.v7.preference.PreferenceFragmentCompat implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	com.squareup.otto.Bus eventBus;
	TitleHost titleHost;
	SettingsFlags settingsFlags;
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Injects only while titleHost or settingsFlags is still null, so an instance whose fields
        // are already set is not injected again.
        super.onActivityCreated(savedInstanceState);
        //noinspection ConstantConditions
        if (titleHost == null || settingsFlags == null) {
        	((SettingsActivity.SettingsFragmentVisitor) ((Provider) getActivity()).getComponent()).inject(this);
        }
    }
	
	@Override
    public void onResume() {
		super.onResume();
		// This registration is undone in onPause(). The two calls must stay paired, or changes keep
		// arriving after onPause().
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
    
    @Override
    public final void onPause() {
        super.onPause();
        // onPause is final, so no subclass can skip the unregister that pairs with onResume.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    	// Fires for any key; subclasses call super first and add their own flags after it.
    	settingsFlags.addFlag(1);
    }

    protected final boolean checkOrRequestPermission(String pm, int requestCode) {
        int accessStatus = android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), pm);
        if (accessStatus != PackageManager.PERMISSION_GRANTED) {
            // When shouldShowRequestPermissionRationale(pm) holds, only a toast is shown and no request is made. Either way false is
            // returned, so callers must continue from onRequestPermissionsResult.
            if (shouldShowRequestPermissionRationale(pm)) {
                UiHelper.showToast(getActivity(), R.string.msg_permission_storage_denied);
            } else {
                requestPermissions(new String[]{pm}, requestCode);
            }
            return false;
        } else {
            // Returns true only when the permission is already granted, letting the caller go on
            // at once.
            return true;
        }
    }
    
    protected final void refresh(int what) {
        // Flags accumulate in the shared settingsFlags. This class adds 1 for any preference
        // change, and AppearanceFragment adds 1 after an image change and 2 after a theme change.
        settingsFlags.addFlag(what);
    }

    /**
     * Starts from startPath, or from the external storage directory when startPath is null; if
     * that is a file, its parent is used, so "/sdcard/img/a.png" opens at "/sdcard/img".
     */
    protected final void showFileChooser(String startPath, com.c.a.a.a.a_2.b_2 listener) {
        com.c.a.a.a.a_2 chooser = new com.c.a.a.a.a_2();
        chooser.b = getActivity();
        if (startPath != null) {
            chooser.a = new File(startPath);
        } else {
            chooser.a = Environment.getExternalStorageDirectory();
        }
        // start from the containing folder when a file is given
        if (!chooser.a.isDirectory()) {
            chooser.a = chooser.a.getParentFile();
        }
        chooser.l = R.layout.file_chooser_row_textview;
        chooser.e = listener;
        // Throws if any of these three fields is zero; they supply the title and button texts used
        // below.
        if (chooser.g == 0 || chooser.h == 0 || chooser.i == 0) {
            throw new RuntimeException("withResources() should be called at first.");
        }
        com.c.a.a.a.b.a_2 adapter = chooser.a();
        AlertDialog.Builder builder = new AlertDialog.Builder(chooser.b);
        builder.setTitle(chooser.g);
        builder.setAdapter(adapter, chooser);
        if (chooser.j != -1) {
            builder.setIcon(chooser.j);
        }
        // The custom view is set only on Lollipop and later, and only when it is not -1.
        if (-1 != chooser.k && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setView(chooser.k);
        }
        if (chooser.f) {
            builder.setPositiveButton(chooser.h, new a_2$1(chooser));
        }
        if (chooser.m == null) {
            chooser.m = new a_2$2(chooser);
        }
        builder.setNegativeButton(chooser.i, chooser.m);
        if (chooser.n != null) {
            builder.setOnCancelListener(chooser.n);
        }
        // The list view exists only after create(), so this is the first point where item clicks
        // can be routed to the chooser.
        chooser.c = builder.create();
        chooser.d_3 = chooser.c.getListView();
        chooser.d_3.setOnItemClickListener(chooser);
        if (chooser.c == null || chooser.d_3 == null) {
            throw new RuntimeException("call build() before show().");
        }
        // On Android 6 and later the permission request goes out through the activity on every
        // call, so its result does not reach this fragment's onRequestPermissionsResult. The
        // dialog shows now only if access was already granted; otherwise the method returns
        // without showing it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.support.v4.app.ActivityCompat.requestPermissions((Activity) chooser.b,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 0);
            if (android.support.v4.content.ContextCompat.checkSelfPermission(chooser.b, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                chooser.c.show();
            }
            return;
        }
        chooser.c.show();
    }

    protected final void setTitle(int resId) {
        // Delegates to titleHost, which stays null until injection in onActivityCreated.
        titleHost.setTitleRes(resId);
    }
}
