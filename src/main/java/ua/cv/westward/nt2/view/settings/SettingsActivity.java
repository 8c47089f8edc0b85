/*
 * Hosts the settings screens. It builds a settings component from the application component,
 * injects itself, and shows one preference fragment at a time in the content area. The first
 * fragment is named by the intent's action, or is RootFragment when there is none; preferences
 * that name a fragment open it on the back stack. SettingsFlags survive recreation here and reach
 * fragments through the component. Leaving the last screen either restarts the process or returns
 * the flags as the activity result, and errors are posted to the Otto bus as Failure events.
 */
package ua.cv.westward.nt2.view.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.jakewharton.processphoenix.ProcessPhoenix;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.view.log.LogViewerActivity;

public class SettingsActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, TitleHost, Provider {

    /**
     * errorReporter, serviceLocator and storageFactory are filled by component.inject; flags is
     * built in onCreate instead and read by SettingsFlagsFactory.
     */
    com.squareup.otto.Bus errorReporter;
    SettingsFlags flags;
    ActionRegistry serviceLocator;
    Storage storageFactory;
    /**
     * Created for each activity instance in onCreate and cleared in onDestroy; fragments reach it
     * through getComponent.
     */
    private SettingsFragmentVisitor component;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        component = ((NT2Application) getApplication()).component
                .createSettingsComponent(new SettingsActivityModule(this));
        component.inject(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The theme and the first fragment are set only on a fresh start. After recreation the
        // FragmentManager restores the shown fragments, and flags is read from the saved bundle.
        if (savedInstanceState == null) {
            TaskStorage taskStorage = storageFactory.createInstance(TaskStorage.class);
            getDelegate().setLocalNightMode(taskStorage.isThemeDark() ?
                    AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);

            // An intent action holding a fragment class name opens that screen directly, off the
            // back stack, so Back from it goes straight to the restart or result handling.
            String action = getIntent().getAction();
            if (action == null) {
                action = RootFragment.class.getName();
            }
            showFragment(action, false);
            // flags is assigned after showFragment. The commit only schedules the transaction, so
            // a fragment injected later finds flags already set when SettingsFlagsFactory reads
            // it.
            this.flags = new SettingsFlags(0);
        } else {
            // getInt returns 0 when the key is missing.
            this.flags = new SettingsFlags(savedInstanceState.getInt("SettingsFlags"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, getComponent returns null, so no fragment may inject once the activity is
        // destroyed.
        component = null;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Back first unwinds the fragments opened from preferences; only on the first screen does
        // it restart, return the flags, or finish.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            // flag 2 asks for a restart of the application
            if (flags.hasFlag(2)) {
                try {
                    // A failed restart posts a Failure and returns, so the activity stays open
                    // with its flags unchanged.
                    ProcessPhoenix.triggerRebirth(this);
                } catch (Exception e) {
                    String message = ViewHelper.formatError(
                            "SettingsActivity",
                            "Can't auto restart the application." +
                                    " Please restart it manually.",
                            e);
                    errorReporter.post(new Failure(message, e));
                    return;
                }
            } else {
                if (flags.hasFlags()) {
                    // The result carries the raw int in the SettingsFlags extra only when
                    // hasFlags() is true; otherwise no result is set here.
                    setResult(Activity.RESULT_OK, new Intent().putExtra(
                            "SettingsFlags", flags.flags));
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("SettingsFlags", flags.flags);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_settings_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The Up button goes through the same back logic, so it also pops fragments and
                // handles the restart and the result.
                onBackPressed();
                return true;
            }
            case R.id.menu_action_log_viewer: {
                startActivity(new Intent(this, LogViewerActivity.class));
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void setTitleRes(int rTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(rTitle);
        }
    }

    /**
     * Opens the fragment named by the preference, on the back stack, and always consumes the
     * click.
     * PreferenceFragmentCompat hands every preference that names a fragment to this method.
     */
    @Override
    public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        showFragment(preference.getFragment(), true);
        return true;
    }

    private void showFragment(String fragment, boolean addToBackStack) {
        Fragment f;
        try {
            // Reflection needs a public no-argument constructor. An unknown or null name, a class
            // that is not a Fragment, or a failing constructor posts a Failure and leaves the
            // current screen unchanged.
            f = (Fragment) Class.forName(fragment).newInstance();
        } catch (Exception e) {
            String message = ViewHelper.formatError("SettingsActivity",
                    "Can't instantiate the settings fragment.", e);
            errorReporter.post(new Failure(message, e));
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace puts the fragment directly into android.R.id.content, so the activity needs no
        // layout of its own.
        ft.replace(android.R.id.content, f);

        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (addToBackStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    @Override
    public final Object getComponent() {
        return component;
    }

    /**
     * The component's injection targets. The overload is chosen by the static type of the
     * argument, so a subclass without its own overload, such as RootFragment, can receive only the
     * BasePreferenceFragment fields.
     */
    public interface SettingsFragmentVisitor {
        void inject(SettingsActivity target);

        void inject(AppearanceFragment target);

        void inject(BasePreferenceFragment target);

        void inject(CommandsFragment target);
    }

    // Module of the settings component; its factories read the activity's fields
    public final static class SettingsActivityModule {
        /**
         * SettingsFlagsFactory and TitleHostFactory read this field on each get(), so they see the
         * activity's current flags and the activity itself.
         */
        final SettingsActivity activity;

        public SettingsActivityModule(SettingsActivity activity) {
            this.activity = activity;
        }
    }
}
