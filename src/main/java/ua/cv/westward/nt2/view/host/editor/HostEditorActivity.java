/*
 * Host editor screen that splits a host's settings across three tab fragments in a ViewPager.
 * onCreate takes the host from the saved bundle or the intent and the mode code from the intent,
 * builds a HostEditorComponent around them and injects the activity. Save, verify and state saving
 * all go through collectHost, which copies the injected host into a builder and lets each live tab
 * fragment apply its input. Save returns the result through the "Host" extra with RESULT_OK.
 * Verification runs asynchronously, and its result comes back over the event bus while the
 * activity is resumed.
 */
package ua.cv.westward.nt2.view.host.editor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.nt2.NT2Application;
import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.HostTasks;
import ua.cv.westward.nt2.action.VerifyTasks;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.HostState;
import ua.cv.westward.nt2.model.OptionSet;
import ua.cv.westward.nt2.model.ServiceListener;
import ua.cv.westward.nt2.result.PingAttempt;
import ua.cv.westward.nt2.view.dialog.ConfirmDialogFragment;
import ua.cv.westward.nt2.view.ui.slidingtab.SlidingTabLayout;

public class HostEditorActivity extends AppCompatActivity implements ServiceListener, Provider {

    /**
     * Package-private so the component's injectEditor call can fill them; actionRunner, bus, host
     * and action are all read only after onCreate has run that call.
     */
    ActionRegistry actionRunner;
    Bus bus;
    Host host;
    /**
     * Mode code as used below: 1 sets the new-host title, 2 the edit title, 3 the clone title;
     * modes 1 and 3 also open on the second tab.
     */
    Integer action;
    /**
     * Kept so tab fragments and dialogs can reach it through getComponent(); cleared in onDestroy,
     * after which getComponent() returns null.
     */
    HostEditorComponent component;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_edit);

        // create injector
        // restore activity state
        Host _host = savedInstanceState == null
                ? getIntent().getParcelableExtra("Host")
                : savedInstanceState.getParcelable("Host");
        // On recreation the host comes from the bundle written by onSaveInstanceState, which holds
        // the unvalidated edits. The action always comes from the intent, and a missing extra
        // gives 0, which sets no title and leaves the pager on the first tab.
        Integer _action = getIntent().getIntExtra("Action", 0);
        // The module carries both values into the component; injectEditor must run before the
        // action field is unboxed in the title switch below.
        component = ((NT2Application) getApplication()).component
                .createHostEditorComponent(new HostEditorModule(_host, _action));
        component.injectEditor(this);

        // get resources
        final TypedArray ta = obtainStyledAttributes(new int[]{
                R.attr.pagerBorder, R.attr.colorAccent, R.attr.colorLight});
        // TypedArray indexes follow the order of the attribute array: 0 is the page border, 1 the
        // accent colour, 2 the light colour; the array is recycled once all three are read.
        @SuppressWarnings("deprecation")
        Drawable pagerBorder = ta.getDrawable(0);
        int colorAccent = ta.getColor(1, 0);
        int colorLight = ta.getColor(2, 0);
        ta.recycle();

        // setup toolbar
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);  // show "home" as "up"
            // Unboxes the injected action; codes other than 1–3 keep the default title.
            switch (action) {
                case 1:
                    actionBar.setTitle(R.string.host_menu_new_host);
                    break;
                case 2:
                    actionBar.setTitle(R.string.host_menu_edit);
                    break;
                case 3:
                    actionBar.setTitle(R.string.host_menu_clone);
                    break;
            }
        }

        // setup the view pager
        pager = (ViewPager) findViewById(R.id.viewpager);
        int margin = (int) getResources().getDimension(R.dimen.app_padding);
        pager.setPageMargin(margin);
        pager.setPageMarginDrawable(pagerBorder);
        // Page count, fragment classes and titles all come from the Tab enum through this adapter.
        pager.setAdapter(new HostPagerAdapter(this, getSupportFragmentManager()));

        // setup the sliding tabs
        SlidingTabLayout slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // When the layout has no sliding_tabs view, the tabs are built in code and placed in the
        // action bar as a custom view, using the light colour for the indicator instead of the
        // accent colour.
        if (slidingTabs == null) {
            actionBar.setDisplayShowCustomEnabled(true);
            slidingTabs = new SlidingTabLayout(this);
            slidingTabs.useDefaultTabLayout();
            slidingTabs.setSelectedIndicatorColors(colorLight);
            actionBar.setCustomView(slidingTabs);
        } else {
            slidingTabs.setSelectedIndicatorColors(colorAccent);
        }
        slidingTabs.setViewPager(pager);
        slidingTabs.setOnPageChangeListener(
                new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public final void onPageSelected(int position) {
                        // Index 1 is the General tab in the Tab order; moving to any other tab
                        // hides the soft keyboard.
                        if (position != 1) {
                            UiHelper.hideKeyboard(HostEditorActivity.this);
                        }
                    }
                });

        // if creating a new host, switch to the second tab
        if (action == 1 || action == 3) {
            // Opens new and cloned hosts on the General tab (index 1) instead of Switches.
            pager.setCurrentItem(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so verification results arriving while
        // paused produce no toast.
        bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses collectHost(false) so partly entered input is kept across recreation without being
        // checked first.
        outState.putParcelable("Host", collectHost(false));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the component so getComponent() no longer hands it out after destruction.
        component = null;
    }

    @Override
    public void onBackPressed() {
        // finishEditor hides the keyboard and calls finish() before the default back handling
        // runs.
        finishEditor();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_host_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case R.id.menu_action_cancel:
                finishEditor();
                return true;
            case R.id.menu_action_save:
                // A null result means a tab rejected its input; collectHost has already switched
                // to that tab, and the activity stays open with no result set.
                Host host = collectHost(true);
                if (host != null) {
                    Intent data = new Intent();
                    data.putExtra("Host", host);
                    setResult(RESULT_OK, data);
                    finishEditor();
                }
                return true;
            case R.id.menu_host_set_default:
                ConfirmDialogFragment.ConfirmDialogBuilder builder = new ConfirmDialogFragment.ConfirmDialogBuilder()
                        .setTitleId(R.string.host_menu_set_default)
                        .setMessageId(R.string.host_dialog_set_default);
                // Adds a neutral button through the raw argument key, so the dialog offers a third
                // choice that onServiceEvent handles separately.
                builder.args.putInt("DlgNeutralId", R.string.host_dialog_rewrite_action);
                builder.build()
                        .show(getSupportFragmentManager(), "ConfirmSetDefault");
                return true;
            case R.id.menu_host_verify:
                host = collectHost(true);
                if (host != null) {
                    // Tagged "HostEditorActivity" so onVerificationEvent can pick its own results
                    // out of the bus traffic.
                    actionRunner.createAction(VerifyTasks.class)
                            .createVerifyHostTask(host)
                            .setTag("HostEditorActivity")
                            .executeAsync();
                }
                return true;
            case android.R.id.home:
                finishEditor();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onServiceEvent(String label, int which, Bundle extras) {
        // StringUtils.equals tolerates a null label; events from other dialogs are ignored.
        if (org.apache.commons.lang3.StringUtils.equals(label, "ConfirmSetDefault")) {
            switch (which) {
                // Positive updates the default options, and neutral rewrites the options of all
                // hosts. Both read the settings of the injected host field, not the current tab
                // input; any other button does nothing.
                case DialogInterface.BUTTON_POSITIVE:
                    // update default host options
                    actionRunner.createAction(HostTasks.class)
                            .createUpdateDefaultOptionsTask(host.config.settings)
                            .executeAsync();
                    UiHelper.showToast(this, R.string.host_default_options_updated);
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    HostTasks hostTasks = actionRunner.createAction(HostTasks.class);
                    OptionSet options = host.config.settings;
                    hostTasks.createUpdateAllHostOptionsTask(options)
                            .executeAsync();
                    UiHelper.showToast(this, R.string.host_default_all_options_updated);
                    break;
            }
        }
    }

    @Subscribe
    public void onVerificationEvent(PingAttempt event) {
        // Only the event with attempt number 2 and this activity's tag produces a toast, showing
        // the status label and the "Text" value.
        if (event.attempt == 2 && org.apache.commons.lang3.StringUtils.equals("HostEditorActivity", event.label)) {
            HostState state = event.host.status;
            UiHelper.showToast(this, String.format("%s, %s",
                    state.getStatus().label, state.getString("Text")));
        }
    }

    // ========== Private methods =============================================

    /**
     * Closes the editor.
     */
    private void finishEditor() {
        UiHelper.hideKeyboard(this);
        finish();
    }

    /**
     * Collects updated host object from all fragments.
     *
     * @param validate whether the fragments should validate their input
     * @return updated host object
     */
    private Host collectHost(boolean validate) {
        // Each call starts from the injected host, so repeated saves or verifications do not stack
        // changes on each other.
        Host.HostBuilder hostBuilder = host.toBuilder();
        if (validate) {
            hostBuilder.validate = true;
        }
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Builds the "android:switcher:<viewId>:<position>" tag that FragmentPagerAdapter
            // gives its fragments. A tab whose fragment was never created is skipped, so the host
            // keeps its original values for that tab.
            String name = "android:switcher:" + R.id.viewpager + ":" + i;
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(name);
            if (fragment != null && fragment instanceof HostEditorListener
                    && !((HostEditorListener) fragment).applyChanges(hostBuilder, validate)) {
                // The first listener that returns false stops the loop; the pager moves to its tab
                // so the error is visible, and null is returned.
                pager.setCurrentItem(i);
                return null;
            }
        }
        return hostBuilder.build();
    }

    @Override
    public final Object getComponent() {
        return component;
    }

    /**
     * Declaration order fixes the pager position and title of each tab: Switches 0, General 1,
     * Task 2. The index checks in onCreate depend on this order.
     */
    private enum Tab {
        Switches(HostEditSwitchesFragment.class, R.string.host_tab_switches),
        General(HostEditGeneralFragment.class, R.string.host_tab_general),
        Task(HostEditTaskFragment.class, R.string.host_tab_tasks);

        private final Class<? extends Fragment> fragmentClass;
        private final int titleRes;

        Tab(Class<? extends Fragment> fragmentClass, int titleRes) {
            this.fragmentClass = fragmentClass;
            this.titleRes = titleRes;
        }
    }

    /**
     * Implemented by tab fragments that take part in collectHost; fragments that do not implement
     * it are passed over.
     */
    interface HostEditorListener {

        /**
         * Applies parameters from fragment view to host object.
         *
         * @param hostBuilder host object builder
         * @param validate    whether the input should be validated
         * @return true if all parameters are applied successfully
         */
        boolean applyChanges(Host.HostBuilder hostBuilder, boolean validate);
    }

    private static final class HostPagerAdapter extends FragmentPagerAdapter {

        private final Context context;

        public HostPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        // ========== PagerAdapter ============================================

        @Override
        public final Fragment getItem(int position) {
            // newInstance needs a public no-argument constructor on each fragment class; any
            // failure shows a toast and returns null.
            try {
                return Tab.values()[position]
                        .fragmentClass.newInstance();
            } catch (Exception e) {
                UiHelper.showToast(context,
                        "Cannot instantiate HostEditor fragment\n" + e.getMessage());
                return null;
            }
        }

        @Override
        public final int getCount() {
            // One page per Tab value, three in all.
            return Tab.values().length;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return context.getString(Tab.values()[position].titleRes);
        }
    }

    /**
     * Carries the initial host and mode code into the component; ActionFactory reads the action
     * field from here.
     */
    public static final class HostEditorModule {

        final Host host;
        final Integer action;

        public HostEditorModule(Host host, Integer action) {
            this.host = host;
            this.action = action;
        }
    }

    /**
     * Injection entry points for the editor activity and its tab fragments and dialogs, plus those
     * inherited from ServicesInjector.
     */
    public interface HostEditorComponent extends ServicesDialogFragment.ServicesInjector {

        void injectEditor(HostEditorActivity target);

        void inject(SectionsDialogFragment target);

        void inject(HostEditGeneralFragment target);

        void inject(IntervalsDialogFragment target);

        void inject(HostEditSwitchesFragment target);

        void inject(HostEditTaskFragment target);
    }
}
