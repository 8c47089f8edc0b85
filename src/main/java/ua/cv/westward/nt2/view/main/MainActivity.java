/*
 * Runs the main screen, where content fragments in content_frame are swapped from a navigation
 * drawer. DrawerController receives drawer item picks and implements Navigator, which lets content
 * call back to show fragments, select items and set titles. onCreate builds and injects the
 * component before super.onCreate, then shows the start page. On a fresh start it also shows
 * either the welcome screen or a battery-optimization prompt. The first onResume after a fresh
 * start checks for missed alarms and may overlay a branding splash. The splash is removed after
 * 1.5 s, on tap, or on pause. When settings return RESULT_OK, the activity relaunches itself with
 * a "Restart" extra, which skips that once-per-start work.
 */
package ua.cv.westward.nt2.view.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import ua.cv.westward.library.util.ViewHelper;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.AlarmAction;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.ServiceListener;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.view.dialog.ConfirmDialogFragment;
import ua.cv.westward.nt2.view.settings.SettingsActivity;
import ua.cv.westward.nt2.view.welcome.WelcomeActivity;

/**
 * Main screen, with a navigation drawer that switches content fragments or opens settings. It also
 * offers the injector to others through getComponent().
 */
public class MainActivity extends AppCompatActivity implements Provider, ServiceListener {

    /**
     * These three fields are assigned by component.inject in onCreate and are null before it.
     */
    ActionRegistry actionRunner;

    Storage storageManager;

    com.squareup.otto.Bus eventBus;

    /**
     * The Handler is created on the thread that constructs the activity. Splash removal and the
     * delayed drawer navigation share it, so onPause can cancel both with one call.
     */
    final DrawerController drawerController;
    final ActionModeHelper actionModeHelper;
    final Handler handler;
    /**
     * This stays false only after a fresh onCreate without a "Restart" extra. onResume does its
     * once-per-start work while it is false, then sets it. For example, first launch gives false,
     * so the alarm check and splash run; a rotation recreates the activity with saved state,
     * giving true, so they are skipped.
     */
    private boolean restarted;

    /**
     * Read through getComponent; it is null after onDestroy.
     */
    public MainComponent component;

    public MainActivity() {
        actionModeHelper = new ActionModeHelper();
        drawerController = new DrawerController();
        handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        // The component and injected fields exist before super.onCreate runs and before
        // storageManager is read below.
        component = ((NT2Application)getApplication()).component.createMainComponent(
                new MainModule(this));
        component.inject(this);

        super.onCreate(savedState);

        setContentView(R.layout.activity_main);

        final TaskStorage taskStorage = storageManager.createInstance(TaskStorage.class);
        final NavItem startPage = taskStorage.getStartScreen();
        // showFragment compares against this, and calls addToBackStack only for items other than
        // the start page.
        drawerController.selectedItem = startPage;

        final DrawerLayout dl = drawerController.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerController.recyclerView = (RecyclerView) findViewById(R.id.left_drawer);

        final RecyclerView recyclerView = drawerController.recyclerView;
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        final TaskStorage storage = storageManager.createInstance(TaskStorage.class);
        // PING_ENABLED defaults to true and decides how the drawer adapter is built.
        final boolean pingEnabled = storage.preferences.getBoolean("PING_ENABLED", true);
        final NavDrawerAdapter menuAdapter = drawerController.menuAdapter = new NavDrawerAdapter(pingEnabled);
        // Drawer taps reach DrawerController.onNavItemSelected through this listener.
        menuAdapter.listener = drawerController;
        recyclerView.setAdapter(menuAdapter);

        // Both callbacks do nothing when there is no action bar. onDrawerClosed also does nothing
        // when no item is selected.
        drawerController.drawerToggle = new ActionBarDrawerToggle(this, dl,
                R.string.main_drawer_open, R.string.main_drawer_close) {

            @Override
            public final void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                final DrawerController controller = drawerController;
                final ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    final NavItem selectedItem = controller.menuAdapter.getSelectedItem();
                    if (selectedItem != null) {
                        actionBar.setTitle(selectedItem.titleRes);
                    }
                }
            }

            @Override
            public final void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Opening the drawer ends any running action mode through ActionModeHelper.
                actionModeHelper.finishActionMode();
                final ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(R.string.app_name);
                }
            }
        };

        // Set the drawer toggle as the DrawerListener
        dl.setDrawerListener(drawerController.drawerToggle);

        // enable ActionBar app icon to behave as action to toggle nav drawer
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Only a fresh creation shows the start page and the startup prompts. Recreation from
        // saved state leaves the fragments to the FragmentManager and marks the activity as
        // restarted.
        if (savedState == null) {
            restarted = getIntent().getBooleanExtra("Restart", false);
            drawerController.showFragment(startPage);

            // FIRST_LAUNCH defaults to true and the welcome screen takes priority. The doze prompt
            // appears only when its confirmation is still enabled, the device runs API 23 or
            // later, and the app is not already exempt from battery optimizations.
            final boolean firstLaunch = taskStorage.preferences.getBoolean("FIRST_LAUNCH", true);
            if (firstLaunch) {
                startActivity(new Intent(this, WelcomeActivity.class));
            } else if (taskStorage.isConfirmEnabled("DOZE_WHITELIST")
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                final boolean ignoreBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                if (!ignoreBatteryOptimizations) {
                    ConfirmDialogFragment dialog = new ConfirmDialogFragment.ConfirmDialogBuilder()
                            .setTitleId(R.string.dlg_doze_whitelist_title)
                            .setMessageId(R.string.dlg_doze_whitelist_message)
                            .setPositiveButtonId(R.string.common_do_it)
                            .setNegativeButtonId(R.string.common_not_now)
                            .setShowConfirm(true)
                            .build();
                    // The tag must match the "DOZE_WHITELIST" case in onServiceEvent.
                    dialog.show(getSupportFragmentManager(), "DOZE_WHITELIST");
                }
            }
        } else {
            restarted = true;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedState) {
        super.onPostCreate(savedState);
        // Matches the drawer indicator to the drawer's open or closed state once creation and
        // restoration are complete.
        drawerController.drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!restarted) {
            // The missed-alarm check runs asynchronously and is not awaited.
            actionRunner.createAction(AlarmAction.class).checkMissedAlarm().executeAsync();

            final String brandOptions = storageManager.getString(Setting.BRAND_OPTIONS);
            // The splash shows only when BRAND_OPTIONS equals "BOTH" or "SPLASH"; a null value or
            // any other string skips it.
            final boolean showSplashBrand = org.apache.commons.lang3.StringUtils.equalsAny(brandOptions, "BOTH", "SPLASH");
            if (showSplashBrand) {
                final View rootView = getWindow().getDecorView();
                if (rootView instanceof ViewGroup) {
                    final LayoutInflater inflater = LayoutInflater.from(this);
                    final ViewGroup decor = (ViewGroup) rootView;
                    // The overlay is inflated without attaching, then added on top of the decor's
                    // children at addView below.
                    final View view = inflater.inflate(R.layout.view_splash_custom_branding, decor, false);
                    final TextView brandTextView = (TextView) view.findViewById(R.id.brand_text);

                    // The logo is drawn above the text only when the file exists and decodes.
                    // Otherwise the layout's own look is kept.
                    final File logoFile = new File(getFilesDir(), "networktools2_logo.png");
                    if (logoFile.isFile()) {
                        final String path = logoFile.getAbsolutePath();
                        final Bitmap bitmap = BitmapFactory.decodeFile(path);
                        if (bitmap != null) {
                            final Resources resources = getResources();
                            Drawable drawable = new BitmapDrawable(resources, bitmap);
                            brandTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        }
                    }

                    final String brandText = storageManager.getString(Setting.BRAND_TEXT);
                    // A null or empty brand text keeps the layout's default text.
                    if (org.apache.commons.lang3.StringUtils.isNotEmpty(brandText)) {
                        brandTextView.setText(brandText);
                    }

                    // removeSplash finds the overlay by the id startup_splash_view, so the timer,
                    // the tap handler and onPause all remove the same view.
                    final Runnable brandCleanup = new Runnable() {
                        @Override
                        public final void run() {
                            removeSplash();
                        }
                    };
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // The pending delayed removal is cancelled before removing at once, so
                            // it does not run again later.
                            handler.removeCallbacks(brandCleanup);
                            brandCleanup.run();
                        }
                    });

                    decor.addView(view);
                    // The overlay is removed 1500 ms after it is added, unless a tap or onPause
                    // removes it first.
                    handler.postDelayed(brandCleanup, 1500);
                }
            }
        }
        // This is set whether or not the splash was shown, so a later resume skips all of the work
        // above.
        restarted = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("Restart", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This drops the pending splash removal and any delayed drawer navigation still waiting
        // from onNavItemSelected, then removes the splash directly. Nothing posted earlier runs after
        // a pause.
        handler.removeCallbacksAndMessages(null);
        removeSplash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, getComponent returns null.
        component = null;
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first
        if (drawerController.drawerLayout.isDrawerOpen(drawerController.recyclerView)) {
            drawerController.drawerLayout.closeDrawer(drawerController.recyclerView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle.
        final ActionBarDrawerToggle drawerToggle = drawerController.drawerToggle;
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 2 is the settings screen. RESULT_OK finishes this instance and starts a new one
        // whose "Restart" extra sets restarted to true, so the alarm check and splash do not run
        // again. Every other result also marks restarted, because onResume follows this call.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finish();
            final Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Restart", true);
            startActivity(intent);
        } else {
            restarted = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Let the drawer toggle handle the app icon touch event: it toggles
        // the drawer unless the drawer is locked
        final ActionBarDrawerToggle drawerToggle = drawerController.drawerToggle;
        boolean handled = false;
        // When the drawer indicator is on, home is always consumed here, even if lock mode 1 or 2
        // blocks both drawer calls.
        if (item != null && item.getItemId() == android.R.id.home && drawerToggle.isDrawerIndicatorEnabled()) {
            final int lockMode = drawerController.drawerLayout.getDrawerLockMode(Gravity.START);
            final View drawer = drawerController.recyclerView;
            // handled holds the drawer's visibility for a moment, to choose between closing and
            // opening.
            if (drawer != null) {
                handled = drawerController.drawerLayout.isDrawerVisible(drawer);
            }
            if (handled && lockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN) {
                final DrawerLayout drawerLayout = drawerController.drawerLayout;
                final View drawerView = drawerController.recyclerView;
                if (drawerView == null) {
                    throw new IllegalArgumentException("No drawer view found with gravity "
                            + Gravity.START);
                }
                drawerLayout.closeDrawer(drawerView);
            } else if (lockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                drawerController.drawerLayout.openDrawer(Gravity.START);
            }
            handled = true;
        }

        if (handled) {
            return true;
        }

        // Handle your other action bar items...
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onServiceEvent(String dlgTag, int result, Bundle bundle) {
        // Only the doze prompt is handled. The confirm option disables future prompts whichever
        // button was pressed. RESULT_OK also opens the system battery-optimization settings.
        switch (dlgTag) {
            case "DOZE_WHITELIST": {
                final boolean confirm = bundle.getBoolean("DlgConfirm");
                if (confirm) {
                    final TaskStorage taskStorage = storageManager.createInstance(TaskStorage.class);
                    taskStorage.disableConfirm("DOZE_WHITELIST");
                }

                if (result == RESULT_OK) {
                    final Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Does nothing when no view has the startup_splash_view id, so repeated calls are harmless.
     */
    final void removeSplash() {
        final View rootView = getWindow().getDecorView();
        if (rootView instanceof ViewGroup) {
            final View view = rootView.findViewById(R.id.startup_splash_view);
            if (view != null) {
                final ViewGroup decor = (ViewGroup) rootView;
                decor.removeView(view);
            }
        }
    }

    @Override
    public final Object getComponent() {
        return component;
    }

    /**
     * onCreate fills the drawer views, adapter and toggle. selectedItem holds the start page,
     * which showFragment uses to decide whether to add a back-stack entry.
     */
    final class DrawerController implements Navigator, NavDrawerAdapter.OnNavItemSelectedListener {

        DrawerLayout drawerLayout;
        RecyclerView recyclerView;
        NavDrawerAdapter menuAdapter;

        ActionBarDrawerToggle drawerToggle;
        NavItem selectedItem;

        @Override
        public final void onNavItemSelected(final NavItem item) {
            // Categories 0 and 1 show a fragment, and 2 opens settings. Both run 250 ms after
            // closeDrawer below is called, and onPause cancels them. Any other category only
            // closes the drawer.
            switch (item.categoryOrder) {
                case 0:
                case 1: {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            showFragment(item);
                        }
                    }, 250);
                    break;
                }
                case 2: { // Settings
                    handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            final Intent intent = new Intent(MainActivity.this,
                                    SettingsActivity.class);
                            // Request code 2 is matched in onActivityResult.
                            startActivityForResult(intent, 2);
                        }
                    }, 250);
                    break;
                }
            }

            drawerLayout.closeDrawer(recyclerView);
        }

        @Override
        public final void showFragment(NavItem item) {
            Class<?> clazz = item.targetClass;

            try {
                // Insert the main screen fragment by replacing any existing
                // fragment
                FragmentManager fm = getSupportFragmentManager();
                // Popping the whole stack first keeps it one level deep. For example, with start
                // page A, choosing B pops everything, replaces the content with B and adds one
                // entry, so Back returns to A. Choosing A replaces the content with a new A and
                // adds no entry.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                final Bundle bundle = new Bundle();
                // item.name() is both the "NavPage" argument and the fragment's tag.
                bundle.putString("NavPage", item.name());
                // targetClass needs a public no-argument constructor and must be a Fragment. Any
                // exception is posted as a Failure on the event bus instead of being thrown, and
                // the drawer still closes.
                Fragment fragment = (Fragment) clazz.newInstance();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.replace(R.id.content_frame, fragment, item.name());
                if (item != selectedItem) {
                    transaction.addToBackStack(null);
                }
                transaction.commit();
                // The new fragment is attached before this method returns.
                fm.executePendingTransactions();
            } catch (Exception ex) {
                final String message =
                        ViewHelper.formatError("MainActivity",
                                "Failed to instantiate a main screen fragment.", ex);
                final Failure result =
                        new Failure(message, ex);
                eventBus.post(result);
            }

            drawerLayout.closeDrawer(recyclerView);
        }

        /**
         * The content goes on top of the back stack without popping it. With the indicator off,
         * home then goes back through onOptionsItemSelected.
         */
        @Override
        public final void showContent(Fragment fragment) {
            // disable a drawer toggle button
            drawerToggle.setDrawerIndicatorEnabled(false);

            final FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .addToBackStack(null)
                    .commit();
        }

        @Override
        public final void selectItem(NavItem item) {
            drawerToggle.setDrawerIndicatorEnabled(true);

            final NavDrawerAdapter adapter = menuAdapter;
            int i = 0, c = adapter.items.size();
            while (i < c) {
                final NavItem navItem = adapter.items.get(i);
                if (navItem != item) {
                    i++;
                    continue;
                }

                if (adapter.selectedPosition >= 0) {
                    adapter.notifyItemChanged(adapter.selectedPosition);
                }
                adapter.selectedPosition = i;
                adapter.notifyItemChanged(adapter.selectedPosition);
                break;
            }

            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                final String title = getString(item.titleRes);
                actionBar.setTitle(title);
                actionBar.setSubtitle(null);
            }
        }

        @Override
        public final void setTitle(String title, String subtitle) {
            final ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
                actionBar.setSubtitle(subtitle);
            }
        }
    }

    /**
     * DrawerController implements this.
     */
    public interface Navigator {
        void showFragment(NavItem navItem);
        void showContent(Fragment fragment);
        void selectItem(NavItem item);
        void setTitle(String title, String subtitle);
    }

    /**
     * Tracks the current mode by wrapping callback: onCreateActionMode stores the mode and
     * onDestroyActionMode clears it. callback must be set before a mode starts, because the wrapper
     * calls it without a null check.
     */
    public final class ActionModeHelper {

        /**
         * This is non-null from onCreateActionMode until onDestroyActionMode.
         */
        ActionMode actionMode;

        /**
         * This must be set before any mode starts, because the wrapper forwards to it
         * unconditionally.
         */
        public ActionMode.Callback callback;
        public final ActionMode.Callback callbackWrapper;

        {
            callbackWrapper = new ActionMode.Callback() {
                @Override
                public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    actionMode = mode;
                    return callback.onCreateActionMode(mode, menu);
                }

                @Override
                public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return callback.onPrepareActionMode(mode, menu);
                }

                @Override
                public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return callback.onActionItemClicked(mode, item);
                }

                @Override
                public final void onDestroyActionMode(ActionMode mode) {
                    actionMode = null;
                    callback.onDestroyActionMode(mode);
                }
            };
        }

        public final boolean isActionModeActive() {
            return actionMode != null;
        }

        /**
         * Finishing the mode leads to onDestroyActionMode in the wrapper, which clears actionMode.
         */
        public final void finishActionMode() {
            if (actionMode != null) {
                actionMode.finish();
            }
        }
    }
}
