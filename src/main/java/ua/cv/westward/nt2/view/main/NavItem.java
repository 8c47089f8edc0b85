/*
 * Lists the drawer entries in display order. Each entry has a category, a title string, a theme
 * attribute for its icon and a target class. Category 0 entries have icons, and categories 1 and 2
 * do not. WHOIS, PING and TRACEROUTE share PingTabsFragment, so the target class alone does not
 * identify an entry.
 */
package ua.cv.westward.nt2.view.main;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.view.dashboard.DashboardFragment;
import ua.cv.westward.nt2.view.history.HistoryFragment2;
import ua.cv.westward.nt2.view.host.grid.HostGridFragment;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.interval.list.IntervalListFragment;
import ua.cv.westward.nt2.view.ping.PingTabsFragment;
import ua.cv.westward.nt2.view.service.adapter.ServicesFragment;

public enum NavItem {

    DASHBOARD(0, R.string.main_navigation_dashboard, R.attr.navDrawerDashboard, DashboardFragment.class),
    HOSTS(0, R.string.main_navigation_hosts, R.attr.navDrawerHosts, HostGridFragment.class),
    HISTORY(0, R.string.main_navigation_history, R.attr.navDrawerHistory, HistoryFragment2.class),
    WHOIS(0, R.string.main_navigation_whois, R.attr.navDrawerWhois, PingTabsFragment.class),
    PING(0, R.string.main_navigation_ping, R.attr.navDrawerPing, PingTabsFragment.class),
    TRACEROUTE(0, R.string.main_navigation_traceroute, R.attr.navDrawerTrace, PingTabsFragment.class),

    HOST_EDITOR(1, R.string.main_navigation_host_editor, 0, HostManagerFragment.class),
    SERVICES(1, R.string.main_navigation_services, 0, ServicesFragment.class),
    INTERVALS(1, R.string.main_navigation_intervals, 0, IntervalListFragment.class),

    /**
     * SETTINGS has a null target class, so code that reads targetClass has to handle null.
     */
    SETTINGS(2, R.string.main_navigation_settings, 0, null);

    final int titleRes;
    /**
     * 0 means no icon, and the adapter then skips the theme lookup.
     */
    final int iconAttrRes;
    final int categoryOrder;
    final Class<?> targetClass;

    /**
     * The category comes first, ahead of the title, icon attribute and target, unlike the order of
     * the fields.
     */
    NavItem(int categoryOrder, int titleRes, int iconAttrRes, Class<?> targetClass) {
        this.categoryOrder = categoryOrder;
        this.titleRes = titleRes;
        this.iconAttrRes = iconAttrRes;
        this.targetClass = targetClass;
    }
}
