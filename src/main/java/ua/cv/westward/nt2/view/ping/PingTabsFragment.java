/*
 * Hosts two pages, a hosts list and a results list, for one screen chosen by the "NavPage"
 * argument, which must name both a NavItem and a PingType constant. Dependencies are injected from
 * MainActivity's component in onActivityCreated, where the pager and tabs are also wired. While
 * the fragment is resumed, results events from the bus switch it to the results page. A flag set
 * in onSaveInstanceState and cleared in onResume tells onStop whether state was saved. Only when
 * it was not does onStop unbind the tabs and cancel the job stored under the type's name.
 */
package ua.cv.westward.nt2.view.ping;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.action.PingAction;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.result.HostPing;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.view.dialog.HintDialogFragment;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.NavItem;
import ua.cv.westward.nt2.view.settings.PingTraceFragment;
import ua.cv.westward.nt2.view.settings.SettingsActivity;
import ua.cv.westward.nt2.view.ui.slidingtab.SlidingTabLayout;

/**
 * Fragment, which implements common for traceroute and ping task views.
 */
public final class PingTabsFragment extends android.support.v4.app.Fragment {

    /**
     * Selects the child pages, the job id and the history type sent from the menu. It is set from
     * the same argument as navPage.
     */
    private PingType pingType;
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private NavItem navPage;

    /**
     * These package-private fields are filled by PingTabsFragmentInjector and stay null until
     * onActivityCreated injects them.
     */
    ActionRegistry taskManager;
    Storage storage;
    com.squareup.otto.Bus bus;
    MainActivity.Navigator actionBarHolder;
    MainActivity.Navigator navigator;
    /**
     * True between onSaveInstanceState and the next onResume. onStop reads it to decide whether to
     * cancel the job.
     */
    private boolean savedState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // valueOf throws IllegalArgumentException when the name matches no constant in either
        // enum.
        String navPageName = getArguments().getString("NavPage");
        navPage = NavItem.valueOf(navPageName);
        pingType = PingType.valueOf(navPageName);
        savedState = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout may lack sliding_tabs. tabLayout is then null, and onActivityCreated creates
        // tabs in the action bar instead.
        View v = inflater.inflate(R.layout.fragment_ping, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        tabLayout = (SlidingTabLayout) v.findViewById(R.id.sliding_tabs);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Injection must happen before storage, bus and navigator are used below.
        super.onActivityCreated(savedInstanceState);

        ((MainActivity) getActivity()).component.inject(this);

        //Get access to theme attributes & resources
        TypedArray attributes = getActivity().obtainStyledAttributes(
                new int[]{
                        R.attr.pagerBorder,
                        R.attr.colorAccent,
                        R.attr.colorLight
                }
        );
        // Indexes follow the attribute array above, and a missing color falls back to 0.
        Drawable pageMarginDrawable = attributes.getDrawable(0);
        int colorAccent = attributes.getColor(1, 0);
        int colorLight = attributes.getColor(2, 0);
        attributes.recycle();

        // The pixel dimension is truncated to an int and used as the gap between pages.
        int pageMarginWidth = (int) getResources().getDimension(R.dimen.app_padding);
        viewPager.setPageMargin(pageMarginWidth);
        viewPager.setPageMarginDrawable(pageMarginDrawable);

        viewPager.setAdapter(new PingPagerAdapter());
        // With no tab strip in the layout, one is built with the light indicator color and shown
        // in the action bar. A strip from the layout uses the accent color.
        if (tabLayout == null) {
            tabLayout = new SlidingTabLayout(getActivity());
            tabLayout.useDefaultTabLayout();
            tabLayout.setSelectedIndicatorColors(colorLight);
            //Show the tabs as a custom view of the activity's action bar
            android.support.v7.app.ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowCustomEnabled(true);
                actionBar.setCustomView(tabLayout);
            }
        } else {
            tabLayout.setSelectedIndicatorColors(colorAccent);
        }
        tabLayout.setViewPager(viewPager);

        navigator.selectItem(navPage);

        // Runs only on first creation of the ping screen, so a recreated fragment does not show
        // the hint again.
        if (savedInstanceState == null
                && pingType == PingType.PING) {
            TaskStorage taskStorage = storage.createInstance(TaskStorage.class);

            // Shows the hint when storage returns true for the "ping" key.
            if (taskStorage.isHintShown("ping")) {
                HintDialogFragment.newInstance("ping").show(getFragmentManager(), "HintDialog");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with bus.unregister(this) in onPause(); a state saved before this resume is
        // stale now.
        bus.register(this);
        savedState = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (savedState == false) {
            // Unbinds the tab strip, which may sit in the action bar rather than in this
            // fragment's own layout.
            tabLayout.setViewPager(null);

            //Cancel the running job when the fragment is stopped without saving its state
            String taskId = pingType.name();
            // Jobs are looked up by the enum name, for example "PING". A null result means there
            // is nothing to cancel.
            AsyncJob job = taskManager.getTask(taskId);
            if (job != null) {
                job.cancel();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_ping_trace, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        Intent intent;
        switch (item.getItemId()) {
            case R.id.menu_ping_send:
                // Sends the latest entries of this type's history log type, asynchronously.
                taskManager.createAction(PingAction.class).sendLatestResults(pingType.historyType).executeAsync();
                return true;

            case R.id.menu_ping_settings:
                intent = new Intent(getActivity(), SettingsActivity.class);
                intent.setAction(PingTraceFragment.class.getName());
                // Opens settings on the page named by the intent action, which holds
                // PingTraceFragment's class name.
                startActivityForResult(intent, 1);
                return true;

            default:
                return false;
        }
    }

    /**
     * Delivered by the bus only between onResume and onPause. An event whose index is 1 moves the
     * pager to page 1, the results page; other events leave the page as it is.
     */
    @com.squareup.otto.Subscribe
    public void onPingResultsEvent(HostPing event) {
        if (event.index == 1) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * A fixed two-page adapter: position 0 gives the hosts page and any other position gives the
     * results page. The count is the length of the titles array.
     */
    private final class PingPagerAdapter extends FragmentPagerAdapter {
        private final String[] titles;

        public PingPagerAdapter() {
            super(PingTabsFragment.this.getChildFragmentManager());
            this.titles = new String[2];

            titles[0] = PingTabsFragment.this.getString(R.string.ping_tab_hosts);
            titles[1] = PingTabsFragment.this.getString(R.string.ping_tab_results);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            if (position == 0) {
                return PingHostsFragment.newInstance(pingType);

            } else {
                return PingResultsFragment.newInstance(pingType);
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
