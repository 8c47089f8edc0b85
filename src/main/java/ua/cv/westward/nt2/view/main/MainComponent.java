/*
 * Declares the injection entry points for the main screen. Each inject method fills the fields of
 * the main activity or of one fragment or dialog. Each method that takes a fragment's module
 * returns an injector or component built from that module, so the fragment can get objects scoped
 * to itself.
 */
package ua.cv.westward.nt2.view.main;

import ua.cv.westward.nt2.view.dashboard.DashboardFragment;
import ua.cv.westward.nt2.view.dialog.HostGroupActionsDialogFragment;
import ua.cv.westward.nt2.view.dialog.QuickActionsDialogFragment;
import ua.cv.westward.nt2.view.history.HistoryFragment2;
import ua.cv.westward.nt2.view.host.grid.HostGridFragment;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.interval.list.IntervalListFragment;
import ua.cv.westward.nt2.view.ping.PingHostsFragment;
import ua.cv.westward.nt2.view.ping.PingResultsFragment;
import ua.cv.westward.nt2.view.ping.PingTabsFragment;
import ua.cv.westward.nt2.view.service.adapter.ServicesFragment;

public interface MainComponent {

    void inject(MainActivity activity);

    /**
     * The module passed in supplies that fragment's own bindings; a new module gives a separately
     * built injector.
     */
    HostGridFragment.Injector hostGridInjector(HostGridFragment.FragmentModule module);

    HistoryFragment2.HistoryMembersInjector historyMembersInjector(HistoryFragment2.HistoryFragmentModule module);

    DashboardFragment.DashboardComponent dashboardComponent(DashboardFragment.DashboardModule module);

    HostManagerFragment.HostManagerComponent hostManagerComponent(HostManagerFragment.HostManagerModule module);


    void inject(PingTabsFragment fragment);

    void inject(PingHostsFragment fragment);

    void inject(PingResultsFragment fragment);

    void inject(QuickActionsDialogFragment fragment);

    void inject(HostGroupActionsDialogFragment fragment);

    void inject(ServicesFragment fragment);

    void inject(IntervalListFragment fragment);
}
