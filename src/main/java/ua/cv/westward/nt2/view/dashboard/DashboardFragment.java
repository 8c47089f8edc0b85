/*
 * Runs the dashboard screen: it inflates the layout, keeps the brand, summary and connection
 * views, and routes clicks on the summary and connection views to navigation or the connection
 * dialog. onActivityCreated builds the DashboardComponent from the activity's MainComponent and
 * injects storage and the navigator. It then drops the brand view unless the brand setting allows
 * it and attaches each DashboardItem found. onResume and onPause start and stop those items
 * through the same two-level walk. onResume also requests location permission, and a grant reloads
 * the connection view, while the options menu opens quick actions, group actions or the log
 * viewer.
 */
package ua.cv.westward.nt2.view.dashboard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import org.apache.commons.lang3.StringUtils;

import ua.cv.westward.nt2.Provider;
import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.Setting;
import ua.cv.westward.nt2.view.dialog.HostGroupActionsDialogFragment;
import ua.cv.westward.nt2.view.dialog.QuickActionsDialogFragment;
import ua.cv.westward.nt2.view.log.LogViewerActivity;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.MainComponent;
import ua.cv.westward.nt2.view.main.NavItem;

/**
 * Dashboard screen with the brand, host summary and connection info views.
 */
public final class DashboardFragment extends Fragment implements View.OnClickListener, Provider {
    /**
     * Injection entry points for the fragment and its dashboard views. getComponent() returns null
     * before onActivityCreated() runs and after onDestroy().
     */
    public interface DashboardComponent {
        void injectDashboardFragment(DashboardFragment fragment);
        void injectConnectionInfoView(ConnectionInfoView view);
        void injectHostSummaryView(HostSummaryView view);
        void injectCustomBrandView(CustomBrandView view);
    }

    /**
     * Holds no state; a new instance is passed to MainComponent.dashboardComponent each time
     * onActivityCreated builds the injector.
     */
    public static final class DashboardModule {}

    /**
     * Callback that visitChildren applies to each DashboardItem it finds.
     */
    private interface ItemVisitor {
        void visit(DashboardItem item);
    }

    /**
     * Both fields are set by injection in onActivityCreated(). They are null before that.
     */
    MainActivity.Navigator mainNavigator;
    Storage storage;

    /**
     * Returned by getComponent so the dashboard views can inject themselves.
     */
    private DashboardComponent injector;

    /**
     * Becomes null in onActivityCreated when the brand setting removes this view from the layout.
     */
    private CustomBrandView brandView;
    private HostSummaryView summaryView;
    private ConnectionInfoView connectionView;

    @Override
    public Object getComponent() {
        return injector;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view; the casts
        // require the three ids to be these custom view classes.
        View view = layoutInflater.inflate(R.layout.fragment_dashboard, parent, false);
        brandView = (CustomBrandView) view.findViewById(R.id.brand_view);
        summaryView = (HostSummaryView) view.findViewById(R.id.summary_view);
        connectionView = (ConnectionInfoView) view.findViewById(R.id.connection_view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        summaryView.setOnClickListener(this);
        connectionView.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.connection_view: {
                new ConnectionInfoDialog().show(getFragmentManager(), "ConnectionInfoDialog");
                break;
            }
            case R.id.summary_view: {
                // With at least one host the summary opens the host list, otherwise the host
                // editor; a total of 0 goes to HOST_EDITOR.
                if (summaryView.getTotalHostCount() > 0) {
                    mainNavigator.showFragment(NavItem.HOSTS);
                }
                else {
                    mainNavigator.showFragment(NavItem.HOST_EDITOR);
                }
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity must implement Provider and return a MainComponent, or these casts throw
        // ClassCastException; injection must come before storage and mainNavigator are read below.
        injector = ((MainComponent) ((Provider) getActivity()).getComponent())
                .dashboardComponent(new DashboardModule());
        injector.injectDashboardFragment(this);

        // The brand view stays only when BRAND_OPTIONS equals BOTH or SUMMARY; any other value,
        // null included, removes it before items are attached, so visitChildren never reaches it.
        if (!StringUtils.equalsAny(storage.getString(Setting.BRAND_OPTIONS), "BOTH", "SUMMARY")) {
            ((ViewGroup) brandView.getParent()).removeView(brandView);
            brandView = null;
        }

        visitChildren(new ItemVisitor() {
            @Override
            public void visit(DashboardItem dashboardItem) {
                dashboardItem.attachTo(DashboardFragment.this);
            }
        });

        mainNavigator.selectItem(NavItem.DASHBOARD);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the request made in onResume, and only the first result is
        // checked because that request names a single permission.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == 1) {
            // reload IP Address info
            connectionView.refresh();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_dashboard_host_actions: {
                new QuickActionsDialogFragment().show(getFragmentManager(), "QuickActionsDialog");
                break;
            }
            case R.id.menu_hosts_verify_group: {
                new HostGroupActionsDialogFragment().show(getFragmentManager(), "GroupActionsDialog");
                break;
            }
            case R.id.menu_log_viewer: {
                final Intent intent = new Intent(getActivity(), LogViewerActivity.class);
                startActivity(intent);
                break;
            }
            // Unhandled items go to the superclass, which supplies the return value; handled items
            // fall through to return true.
            default: return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_dashboard, menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        visitChildren(new ItemVisitor() {
            @Override
            public void visit(DashboardItem dashboardItem) {
                dashboardItem.onStart();
            }
        });

        // The request is made only while the permission is not granted and
        // shouldShowRequestPermissionRationale returns false, and the check repeats on every
        // resume.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED &&
            shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION") == false) {
            requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 1);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        visitChildren(new ItemVisitor() {
            @Override
            public void visit(DashboardItem dashboardItem) {
                dashboardItem.onStop();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        injector = null;
    }

    /**
     * Walks only the root view's children and their direct children, so a DashboardItem nested
     * deeper is never visited. A child that is itself a DashboardItem is visited, but its own
     * children are not searched because of the else branch. Nothing happens while getView returns
     * null, such as before onCreateView or after the view is destroyed.
     */
    private void visitChildren(final ItemVisitor visitor) {
        final ViewGroup mainPanel = (ViewGroup) getView();
        if (mainPanel != null) {
            for (int i = 0, count1 = mainPanel.getChildCount(); i < count1; i++) {
                final View child = mainPanel.getChildAt(i);
                if (child instanceof DashboardItem) {
                    visitor.visit((DashboardItem) child);
                }
                else if (child instanceof ViewGroup) {
                    for (int j = 0; j < ((ViewGroup)child).getChildCount(); j++) {
                        final View grandChild = ((ViewGroup)child).getChildAt(j);
                        if (grandChild instanceof DashboardItem) {
                            visitor.visit((DashboardItem) grandChild);
                        }
                    }
                }
            }
        }
    }
}
