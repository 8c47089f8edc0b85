package ua.cv.westward.nt2;

import android.content.Context;
import android.support.v4.app.w;

import ua.cv.westward.nt2.controller.LocalService;
import ua.cv.westward.nt2.controller.LocalService_MembersInjector;
import ua.cv.westward.nt2.controller.NetworkMonitor;
import ua.cv.westward.nt2.controller.NetworkMonitor_Factory;
import ua.cv.westward.nt2.host.MessageBar;
import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.LocaleManager;
import ua.cv.westward.nt2.services.HostChecker;
import ua.cv.westward.nt2.services.HostCheckerFactory;
import ua.cv.westward.nt2.services.HttpClientProvider;
import ua.cv.westward.nt2.services.NotificationEventReceiver;
import ua.cv.westward.nt2.services.NotificationReceiverInjector;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.StorageFactory;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.tasks.base.ActionRegistryFactory;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.base.BaseActionMembersInjector;
import ua.cv.westward.nt2.tasks.base.BaseFeature;
import ua.cv.westward.nt2.tasks.base.BaseFeatureMembersInjector;
import ua.cv.westward.nt2.view.about.AboutActivityModule;
import ua.cv.westward.nt2.view.about.AboutActivityModule_ProvideViewFactory;
import ua.cv.westward.nt2.view.about.AboutActivity;
import ua.cv.westward.nt2.view.about.AboutActivity_MembersInjector;
import ua.cv.westward.nt2.view.about.AboutMembersInjector;
import ua.cv.westward.nt2.view.about.AboutPresenter;
import ua.cv.westward.nt2.view.about.AboutPresenter_Factory;
import ua.cv.westward.nt2.view.about.AboutView;
import ua.cv.westward.nt2.view.dashboard.ConnectionInfoView;
import ua.cv.westward.nt2.view.dashboard.ConnectionInfoViewMembersInjector;
import ua.cv.westward.nt2.view.dashboard.CustomBrandView;
import ua.cv.westward.nt2.view.dashboard.CustomBrandViewMembersInjector;
import ua.cv.westward.nt2.view.dashboard.DashboardFragment;
import ua.cv.westward.nt2.view.dashboard.DashboardFragmentMembersInjector;
import ua.cv.westward.nt2.view.dashboard.DashboardTaskProvider;
import ua.cv.westward.nt2.view.dashboard.HostSummaryView;
import ua.cv.westward.nt2.view.dashboard.HostSummaryViewMembersInjector;
import ua.cv.westward.nt2.view.dialog.HintDialogFragment;
import ua.cv.westward.nt2.view.dialog.HintDialog_MembersInjector;
import ua.cv.westward.nt2.view.dialog.HostGroupActionsDialogFragment;
import ua.cv.westward.nt2.view.dialog.HostGroupActionsDialog_MembersInjector;
import ua.cv.westward.nt2.view.dialog.QuickActionsDialogFragment;
import ua.cv.westward.nt2.view.dialog.QuickActionsDialog_MembersInjector;
import ua.cv.westward.nt2.view.history.HistoryFragment2;
import ua.cv.westward.nt2.view.history.HistoryFragmentModule_ProvideFragmentManagerFactory;
import ua.cv.westward.nt2.view.history.HistoryFragmentModule_ProvidePresenterFactory;
import ua.cv.westward.nt2.view.history.HistoryFragment_MembersInjector;
import ua.cv.westward.nt2.view.history.HistoryLoaderCallbacks_Factory;
import ua.cv.westward.nt2.view.history.HistoryPresenter_Factory;
import ua.cv.westward.nt2.view.history.HistoryView;
import ua.cv.westward.nt2.view.host.editor.EditorModule_ProvideHostFactory;
import ua.cv.westward.nt2.view.host.editor.EditorModule_ProvideHostSettingsFactory;
import ua.cv.westward.nt2.view.host.editor.HostEditGeneralFragment;
import ua.cv.westward.nt2.view.host.editor.HostEditGeneralFragment_MembersInjector;
import ua.cv.westward.nt2.view.host.editor.HostEditSwitchesFragment;
import ua.cv.westward.nt2.view.host.editor.HostEditSwitchesFragment_MembersInjector;
import ua.cv.westward.nt2.view.host.editor.HostEditTaskFragment;
import ua.cv.westward.nt2.view.host.editor.HostEditTaskFragment_MembersInjector;
import ua.cv.westward.nt2.view.host.editor.HostEditorActivity;
import ua.cv.westward.nt2.view.host.editor.HostEditorActivity_MembersInjector;
import ua.cv.westward.nt2.view.host.editor.HostEditorConstantFactory;
import ua.cv.westward.nt2.view.host.editor.HostEditorCountFactory;
import ua.cv.westward.nt2.view.host.editor.HostEditorModelFactory;
import ua.cv.westward.nt2.view.host.editor.HostEditorSettingsFactory;
import ua.cv.westward.nt2.view.host.editor.IntervalsDialogFragment;
import ua.cv.westward.nt2.view.host.editor.IntervalsDialogFragment_MembersInjector;
import ua.cv.westward.nt2.view.host.editor.SectionEditorActivity;
import ua.cv.westward.nt2.view.host.editor.SectionEditorActivity_MembersInjector;
import ua.cv.westward.nt2.view.host.editor.SectionEditorModelFactory;
import ua.cv.westward.nt2.view.host.editor.SectionsDialogFragment;
import ua.cv.westward.nt2.view.host.editor.SectionsDialogFragment_MembersInjector;
import ua.cv.westward.nt2.view.host.editor.ServicesDialogFragment;
import ua.cv.westward.nt2.view.host.editor.ServicesDialogFragment_MembersInjector;
import ua.cv.westward.nt2.view.host.editor.TrustedEditorActivity;
import ua.cv.westward.nt2.view.host.editor.TrustedEditorActivity_MembersInjector;
import ua.cv.westward.nt2.view.host.grid.FragmentMembersInjector;
import ua.cv.westward.nt2.view.host.grid.HostGridFragment;
import ua.cv.westward.nt2.view.host.grid.HostGridPresenterFactory;
import ua.cv.westward.nt2.view.host.grid.HostGridView;
import ua.cv.westward.nt2.view.host.grid.PresenterFactory;
import ua.cv.westward.nt2.view.host.manager.HostManagerDialog;
import ua.cv.westward.nt2.view.host.manager.HostManagerDialog_MembersInjector;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment_MembersInjector;
import ua.cv.westward.nt2.view.host.manager.HostManagerModule_ProvideFragmentManagerFactory;
import ua.cv.westward.nt2.view.host.manager.HostManagerPresenter_Factory;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorActivity;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorActivity_MembersInjector;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorModule;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorSubcomponent;
import ua.cv.westward.nt2.view.interval.list.IntervalListFragment;
import ua.cv.westward.nt2.view.interval.list.IntervalListFragmentMembersInjector;
import ua.cv.westward.nt2.view.log.LogViewerActivity;
import ua.cv.westward.nt2.view.log.LogViewerActivity_MembersInjector;
import ua.cv.westward.nt2.view.main.MainActivity;
import ua.cv.westward.nt2.view.main.MainActivity_MembersInjector;
import ua.cv.westward.nt2.view.main.MainModule;
import ua.cv.westward.nt2.view.main.NavigationProvider;
import ua.cv.westward.nt2.view.main.SecondaryProvider;
import ua.cv.westward.nt2.view.main.StorageBackedProvider;
import ua.cv.westward.nt2.view.ping.PingHostsFragment;
import ua.cv.westward.nt2.view.ping.PingHostsFragmentMembersInjector;
import ua.cv.westward.nt2.view.ping.PingResultsFragment;
import ua.cv.westward.nt2.view.ping.PingResultsFragmentMembersInjector;
import ua.cv.westward.nt2.view.ping.PingTabsFragment;
import ua.cv.westward.nt2.view.ping.PingTabsFragmentInjector;
import ua.cv.westward.nt2.view.service.adapter.ServicesFragment;
import ua.cv.westward.nt2.view.service.adapter.ServicesFragmentMembersInjector;
import ua.cv.westward.nt2.view.service.editor.ServiceEditorActivity;
import ua.cv.westward.nt2.view.service.editor.ServiceEditorActivity_MembersInjector;
import ua.cv.westward.nt2.view.settings.AppearanceFragment;
import ua.cv.westward.nt2.view.settings.AppearanceFragmentMembersInjector;
import ua.cv.westward.nt2.view.settings.BasePreferenceFragment;
import ua.cv.westward.nt2.view.settings.BasePreferenceFragmentMembersInjector;
import ua.cv.westward.nt2.view.settings.CommandsFragment;
import ua.cv.westward.nt2.view.settings.CommandsFragmentMembersInjector;
import ua.cv.westward.nt2.view.settings.SettingsActivity;
import ua.cv.westward.nt2.view.settings.SettingsActivityMembersInjector;
import ua.cv.westward.nt2.view.settings.SettingsFlags;
import ua.cv.westward.nt2.view.settings.SettingsFlagsFactory;
import ua.cv.westward.nt2.view.settings.TitleHost;
import ua.cv.westward.nt2.view.settings.TitleHostFactory;
import ua.cv.westward.nt2.view.welcome.WelcomeActivity;
import ua.cv.westward.nt2.view.welcome.WelcomeActivity_MembersInjector;

/**
 * Main application component.
 * Provides all scoped objects and handles injection to the activities.
 * {@link NT2Application.AppComponent}
 */
public final class DaggerAppComponent implements NT2Application.AppComponent {

    /**
     * assertionsOff is set to true once in the static initializer and never changed, so the guard
     * in the constructor can never throw.
     */
    private static final boolean assertionsOff;

    /**
     * Field names do not always match their types: controller holds the NetworkMonitor provider,
     * database the ActionRegistry, settings the LocaleManager, notificationService the
     * HostChecker, and jobInjector and supportInjector the watchdog and network-change receiver
     * injectors. Go by the type argument when wiring a new dependency.
     */
    private a.a_2<LocalService> localServiceInjector;
    private javax.a.a_2<NetworkMonitor> controller;
    private a.a_2<ScheduledAlarmReceiver> alarmReceiverInjector;
    private a.a_2<WatchdogReceiver> jobInjector;
    private a.a_2<NetworkChangeReceiver> supportInjector;
    private javax.a.a_2<com.d.a.b_2> eventBus;
    private a.a_2<NT2Application> applicationInjector;
    private a.a_2<BaseAction> dataInjector;
    private a.a_2<BaseFeature> taskInjector;
    private javax.a.a_2<Context> appContext;
    private javax.a.a_2<Storage> storage;
    private javax.a.a_2<ActionRegistry> database;
    private javax.a.a_2<LocaleManager> settings;
    private javax.a.a_2<HostChecker> notificationService;
    private a.a_2<NotificationEventReceiver> notificationReceiverInjector;
    private a.a_2<WelcomeActivity> welcomeInjector;
    private a.a_2<HintDialogFragment> dialogInjector;

    /**
     * This is the only way to get a component, since the constructor is private.
     */
    public static Builder builder() {
        return new Builder();
    }

    private DaggerAppComponent(final Builder builder) {
        // Because assertionsOff is always true, a null builder is not rejected here. It reaches
        // initialize and fails there with a NullPointerException on the first read of
        // builder.applicationModule.
        if (!assertionsOff && builder == null) {
            throw new AssertionError();
        }
        initialize(builder);
    }

    /**
     * Each provider is created only after every field passed to its factory. A field not yet
     * assigned is still null, so moving a line above its dependencies would hand null to that
     * factory. For example, storage needs appContext, database needs storage and eventBus, and
     * controller needs all three. Nested components read these fields too. That works because they
     * can only be created through instance methods, after the constructor has returned.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // appContext and settings are both built from builder.applicationModule, and build() never
        // checks that it was set.
        appContext = a.a.a_2.a(ContextFactory.create(builder.applicationModule));
        eventBus = a.a.a_2.a(BusFactory.create());
        storage = a.a.a_2.a(StorageFactory.create(appContext));
        // The double cast through the raw a.a_2 type lets INSTANCE be passed where a member
        // injector for ActionRegistry is expected. That cast is the reason initialize suppresses
        // unchecked warnings.
        database = a.a.a_2.a(ActionRegistryFactory.create(
                (a.a_2<ActionRegistry>) (a.a_2) a.a.c_2.a_2.INSTANCE, appContext, storage, eventBus));
        controller = a.a.a_2.a(NetworkMonitor_Factory.create(appContext, eventBus, database, storage));
        settings = a.a.a_2.a(LocaleManagerFactory.create(builder.applicationModule));
        applicationInjector = AppMembersInjector.create(controller, storage, settings);
        alarmReceiverInjector = ScheduledAlarmMembersInjector.create(database);
        jobInjector = WatchdogMembersInjector.create(database, eventBus);
        supportInjector = NetworkChangeReceiverMembersInjector.create(controller);
        // HttpClientProvider.getInstance() is evaluated once, while the component is being built,
        // and the factory keeps the object it returned.
        notificationService = a.a.a_2.a(HostCheckerFactory.create(HttpClientProvider.getInstance(), storage, eventBus));
        // This needs notificationService, so it must stay below the line above.
        notificationReceiverInjector = NotificationReceiverInjector.create(notificationService);
        localServiceInjector = LocalService_MembersInjector.create(eventBus, storage);
        welcomeInjector = WelcomeActivity_MembersInjector.create(database);
        dialogInjector = HintDialog_MembersInjector.create(database);
        // The BaseAction injector takes five providers, so it must come after all of them,
        // including notificationService.
        dataInjector = BaseActionMembersInjector.create(appContext, eventBus, storage, database, notificationService);
        taskInjector = BaseFeatureMembersInjector.create(appContext, eventBus, storage);
    }

    @Override
    public void injectApplication(final NT2Application application) {
        // Every inject method forwards to an injector assigned in initialize. None of them is
        // null, because the only constructor always runs initialize.
        applicationInjector.a(application);
    }

    @Override
    public void injectScheduledAlarmReceiver(final ScheduledAlarmReceiver receiver) {
        alarmReceiverInjector.a(receiver);
    }

    @Override
    public void injectWatchdogReceiver(final WatchdogReceiver receiver) {
        jobInjector.a(receiver);
    }

    @Override
    public void injectNetworkChangeReceiver(final NetworkChangeReceiver receiver) {
        supportInjector.a(receiver);
    }

    @Override
    public void injectNotificationReceiver(final NotificationEventReceiver receiver) {
        notificationReceiverInjector.a(receiver);
    }

    @Override
    public void injectLocalService(final LocalService service) {
        localServiceInjector.a(service);
    }

    @Override
    public void injectWelcomeActivity(final WelcomeActivity androidInjusticeMustDie) {
        welcomeInjector.a(androidInjusticeMustDie);
    }

    @Override
    public void injectViewComponent(final HintDialogFragment fragment) {
        dialogInjector.a(fragment);
    }

    @Override
    public void injectDataAction(final BaseAction action) {
        dataInjector.a(action);
    }

    @Override
    public void injectTaskRunner(final BaseFeature runner) {
        taskInjector.a(runner);
    }

    /**
     * Main activity injector.
     * {@inheritDoc}
     */
    @Override
    public ua.cv.westward.nt2.view.main.MainComponent createMainComponent(final MainModule module) {
        // Each call builds a new MainComponent, so providers created inside it are not shared
        // between calls.
        return new MainComponent(module);
    }

    /**
     * About activity injector.
     * {@inheritDoc}
     */
    @Override
    public AboutMembersInjector createAboutComponent(final AboutActivityModule module) {
        // Each call builds a new AboutComponent with its own view and presenter providers.
        return new AboutComponent(module);
    }

    /**
     * Subcomponent for the main activity and its fragments. It reads the outer storage, database
     * and eventBus directly. It adds module-backed providers (config, navigation, navigator) that
     * its nested components reuse.
     */
    private final class MainComponent implements ua.cv.westward.nt2.view.main.MainComponent {

        /**
         * This class has its own dialogInjector field, which hides the outer field of the same
         * name. Inside this class, dialogInjector is the HostManagerDialog injector, not the
         * HintDialogFragment one.
         */
        private final class HostListComponent implements HostManagerFragment.HostManagerHostComponent {

            private final HostManagerFragment.HostManagerModule module;
            private javax.a.a_2<w> fragmentManager;
            private javax.a.a_2 presenter;
            private a.a_2<HostManagerFragment> hostManagerInjector;
            private a.a_2<HostManagerDialog> dialogInjector;

            private HostListComponent(final HostManagerFragment.HostManagerModule module) {
                this.module = a.a.d.a(module);
                // The chain runs fragmentManager, then presenter, then hostManagerInjector. Each
                // line takes the provider assigned on the line before.
                fragmentManager = HostManagerModule_ProvideFragmentManagerFactory.create(this.module);
                presenter = HostManagerPresenter_Factory.create(storage, fragmentManager);
                // navigator is read from the enclosing MainComponent, so this class depends on the
                // MainComponent constructor having run.
                hostManagerInjector = HostManagerFragment_MembersInjector.create(presenter, database, navigator);
                // config comes from the enclosing MainComponent. DaggerAppComponent itself has no
                // config field.
                dialogInjector = HostManagerDialog_MembersInjector.create(MainComponent.this.config);
            }

            @Override
            public void injectDialog(final HostManagerDialog dialog) {
                dialogInjector.a(dialog);
            }

            @Override
            public void injectFragment(final HostManagerFragment fragment) {
                hostManagerInjector.a(fragment);
            }
        }

        /**
         * Wires HistoryFragment2. Its presenter needs loaderCallbacks and view, both built from
         * this module, plus the outer storage, database and eventBus.
         */
        private final class ContentComponent implements HistoryFragment2.HistoryMembersInjector {

            private final HistoryFragment2.HistoryFragmentModule module;
            private javax.a.a_2<w> fragmentManager;
            private javax.a.a_2 loaderCallbacks;
            private javax.a.a_2<HistoryView> view;
            private javax.a.a_2 presenter;
            private a.a_2<HistoryFragment2> injector;


            private ContentComponent(final HistoryFragment2.HistoryFragmentModule module) {
                this.module = a.a.d.a(module);
                fragmentManager = HistoryFragmentModule_ProvideFragmentManagerFactory.create(this.module);
                // loaderCallbacks takes fragmentManager, so it must follow the line above.
                loaderCallbacks = HistoryLoaderCallbacks_Factory.create(storage, fragmentManager);
                view = HistoryFragmentModule_ProvidePresenterFactory.create(this.module);
                // This must come after loaderCallbacks and view, which it takes as arguments.
                presenter = HistoryPresenter_Factory.create(loaderCallbacks, view, database, storage, eventBus);
                injector = HistoryFragment_MembersInjector.create(presenter, navigator);
            }

            @Override
            public void injectMembers(final HistoryFragment2 fragment) {
                injector.a(fragment);
            }
        }

        private final MainModule module;
        private a.a_2<MainActivity> activityInjector;
        private a.a_2<QuickActionsDialogFragment> quickActionsInjector;
        private a.a_2<HostGroupActionsDialogFragment> hostGroupInjector;

        /**
         * config and navigator are not private. HostListComponent reads config, and
         * HostListComponent, ContentComponent, DashboardComponent and HostGridComponent all read
         * navigator.
         */
        javax.a.a_2<Config> config;

        javax.a.a_2<MainActivity.Navigator> navigator;
        private javax.a.a_2<MainActivity.Navigation> navigation;
        private a.a_2<PingTabsFragment> pingTabsInjector;
        private a.a_2<PingHostsFragment> pingHostsInjector;
        private a.a_2<PingResultsFragment> pingResultsInjector;
        private a.a_2<ServicesFragment> servicesInjector;
        private a.a_2<IntervalListFragment> intervalListInjector;

        private MainComponent(final MainModule module) {
            this.module = a.a.d.a(module);
            // Some lines here must keep their order: config is assigned before hostGroupInjector,
            // which takes it. navigation and navigator are assigned before the ping, services and
            // interval injectors that take them.
            activityInjector = MainActivity_MembersInjector.create(database, storage, eventBus);
            quickActionsInjector = QuickActionsDialog_MembersInjector.create(database);
            config = StorageBackedProvider.create(module, storage);
            hostGroupInjector = HostGroupActionsDialog_MembersInjector.create(database, config);
            // navigation and navigator are separate providers from the same module. PingTabs takes
            // both, PingHosts takes only navigation, and Services and IntervalList take only
            // navigator.
            navigation = NavigationProvider.create(module);
            navigator = SecondaryProvider.create(module);
            pingTabsInjector = PingTabsFragmentInjector.create(
                    database, storage, eventBus, navigation, navigator);
            pingHostsInjector = PingHostsFragmentMembersInjector.create(database, storage, navigation);
            pingResultsInjector = PingResultsFragmentMembersInjector.create(eventBus, database, storage);
            servicesInjector = ServicesFragmentMembersInjector.create(storage, eventBus, navigator);
            intervalListInjector = IntervalListFragmentMembersInjector.create(
                    database, storage, eventBus, navigator);
        }

        @Override
        public void injectMainActivity(final MainActivity mainActivity) {
            activityInjector.a(mainActivity);
        }

        @Override
        public void injectQuickActionsDialog(final QuickActionsDialogFragment quickActionsDialog) {
            quickActionsInjector.a(quickActionsDialog);
        }

        @Override
        public void injectHostGroupActionsDialog(final HostGroupActionsDialogFragment dialog) {
            hostGroupInjector.a(dialog);
        }

        @Override
        public void injectPingTabsFragment(final PingTabsFragment fragment) {
            pingTabsInjector.a(fragment);
        }

        @Override
        public void injectPingHostsFragment(final PingHostsFragment fragment) {
            pingHostsInjector.a(fragment);
        }

        @Override
        public void injectPingResultsFragment(final PingResultsFragment fragment) {
            pingResultsInjector.a(fragment);
        }

        @Override
        public void injectServicesFragment(final ServicesFragment fragment) {
            servicesInjector.a(fragment);
        }

        @Override
        public void injectIntervalListFragment(final IntervalListFragment fragment) {
            intervalListInjector.a(fragment);
        }


        /**
         * Dashboard fragment injector.
         */
        private final class DashboardComponent implements DashboardFragment.DashboardComponent {

            private final DashboardFragment.DashboardModule module;
            private a.a_2<DashboardFragment> dashboardInjector;
            private javax.a.a_2<Appearance> appearance;
            private a.a_2<HostSummaryView> summaryInjector;
            private a.a_2<ConnectionInfoView> connectionInjector;
            private a.a_2<CustomBrandView> brandInjector;

            private DashboardComponent(final DashboardFragment.DashboardModule module) {
                this.module = a.a.d.a(module);
                dashboardInjector = DashboardFragmentMembersInjector.create(storage, navigator);
                // appearance must exist before summaryInjector and connectionInjector, which both
                // take it.
                appearance = a.a.a_2.a(DashboardTaskProvider.create(this.module, storage));
                summaryInjector = HostSummaryViewMembersInjector.create(eventBus, database, appearance);
                connectionInjector = ConnectionInfoViewMembersInjector.create(eventBus, appearance);
                brandInjector = CustomBrandViewMembersInjector.create(storage);
            }

            @Override
            public final void injectDashboardFragment(final DashboardFragment dashboardFragment) {
                dashboardInjector.a(dashboardFragment);
            }

            @Override
            public final void injectHostSummaryView(final HostSummaryView view) {
                summaryInjector.a(view);
            }

            @Override
            public final void injectConnectionInfoView(final ConnectionInfoView view) {
                connectionInjector.a(view);
            }

            @Override
            public final void injectCustomBrandView(final CustomBrandView view) {
                brandInjector.a(view);
            }
        }

        /**
         * Host grid fragment injector.
         */
        private final class HostGridComponent implements HostGridFragment.Injector {

            private final HostGridFragment.FragmentModule module;
            private javax.a.a_2<HostGridView> view;
            private javax.a.a_2 presenter;
            private a.a_2<HostGridFragment> injector;

            private HostGridComponent(final HostGridFragment.FragmentModule module) {
                this.module = a.a.d.a(module);
                view = PresenterFactory.create(this.module);
                presenter = HostGridPresenterFactory.create(
                        view, eventBus, database , notificationService);
                injector = FragmentMembersInjector.create(presenter, navigator);
            }

            @Override
            public final void inject(final HostGridFragment fragment) {
                injector.a(fragment);
            }
        }

        @Override
        public DashboardFragment.DashboardComponent createDashboardComponent(
                final DashboardFragment.DashboardModule module) {
            // Each call returns a new DashboardComponent, so each has its own appearance provider.
            return new DashboardComponent(module);
        }

        @Override
        public HostGridFragment.Injector createHostGridComponent(final HostGridFragment.FragmentModule module) {
            return new HostGridComponent(module);
        }

        @Override
        public HistoryFragment2.HistoryMembersInjector createHistoryComponent(
                final HistoryFragment2.HistoryFragmentModule module) {
            return new ContentComponent(module);
        }

        @Override
        public HostManagerFragment.HostManagerHostComponent createHostManagerComponent(
                HostManagerFragment.HostManagerModule module) {
            return new HostListComponent(module);
        }
    }

    /**
     * Wires AboutActivity through a view, then presenter, then injector chain. The presenter also
     * takes the outer database and eventBus.
     */
    private class AboutComponent implements AboutMembersInjector {

        private final AboutActivityModule module;

        private javax.inject.Provider<AboutView> viewProvider;
        private javax.inject.Provider<AboutPresenter> presenterProvider;
        private dagger.MembersInjector<AboutActivity> injector;

        private AboutComponent(final AboutActivityModule aboutActivityModule) {
            module = dagger.internal.Preconditions.checkNotNull(aboutActivityModule);
            viewProvider = AboutActivityModule_ProvideViewFactory.create(module);
            presenterProvider = AboutPresenter_Factory.create(viewProvider, database, eventBus);
            injector = AboutActivity_MembersInjector.create(presenterProvider);
        }

        @Override
        public void inject(final AboutActivity instance) {
            injector.injectMembers(instance);
        }
    }

    @Override
    public IntervalEditorSubcomponent newIntervalEditorComponent(IntervalEditorModule module) {
        return new IntervalEditorComponent(module);
    }

    /**
     * The module is stored, but the only injector here uses nothing but the outer storage.
     */
    private class IntervalEditorComponent implements IntervalEditorSubcomponent {
        private final IntervalEditorModule module;

        private a.a_2<IntervalEditorActivity> injector;

        private IntervalEditorComponent(final IntervalEditorModule module) {
            this.module = a.a.d.a(module);
            injector = IntervalEditorActivity_MembersInjector.create(storage);
        }

        @Override
        public void inject(final IntervalEditorActivity activity) {
            injector.a(activity);
        }
    }

    @Override
    public HostEditorActivity.Subcomponent createHostEditorComponent(final HostEditorActivity.HostEditorModule module) {
        return new HostEditorComponent(module);
    }

    /**
     * Subcomponent for the host editor. config, host, countProvider and messageBar are per-editor
     * providers, and each is created before the first injector that takes it.
     */
    private class HostEditorComponent implements HostEditorActivity.Subcomponent {

        private final HostEditorActivity.HostEditorModule module;

        private javax.a.a_2<Config> config;
        private javax.a.a_2<Host> host;

        private javax.a.a_2<Integer> countProvider;
        private javax.a.a_2<MessageBar> messageBar;

        private a.a_2<ServicesDialogFragment> servicesInjector;
        private a.a_2<HostEditorActivity> activityInjector;
        private a.a_2<HostEditSwitchesFragment> switchesInjector;
        private a.a_2<HostEditGeneralFragment> generalInjector;
        private a.a_2<HostEditTaskFragment> taskInjector;
        private a.a_2<SectionsDialogFragment> sectionsInjector;
        private a.a_2<IntervalsDialogFragment> intervalsInjector;

        private HostEditorComponent(final HostEditorActivity.HostEditorModule module) {
            this.module = a.a.d.a(module);
            // config is built from the module and storage; host is built from the module alone.
            config = a.a.a_2.a(HostEditorModelFactory.create(this.module, storage));
            host = HostEditorConstantFactory.create(this.module);
            servicesInjector = ServicesDialogFragment_MembersInjector.create(config, host, database);
            countProvider = HostEditorCountFactory.create(this.module);
            activityInjector = HostEditorActivity_MembersInjector.create(database, eventBus, host, countProvider);
            switchesInjector = HostEditSwitchesFragment_MembersInjector.create(host);
            // messageBar is built from the module and database. It must precede generalInjector,
            // which takes it.
            messageBar = a.a.a_2.a(HostEditorSettingsFactory.create(this.module, database));
            generalInjector = HostEditGeneralFragment_MembersInjector.create(host, config, messageBar);
            taskInjector = HostEditTaskFragment_MembersInjector.create(host, eventBus);
            sectionsInjector = SectionsDialogFragment_MembersInjector.create(config, host);
            intervalsInjector = IntervalsDialogFragment_MembersInjector.create(config, host, database);
        }

        @Override
        public void injectServicesDialog(final ServicesDialogFragment fragment) {
            servicesInjector.a(fragment);
        }

        @Override
        public void injectActivity(final HostEditorActivity activity) {
            activityInjector.a(activity);
        }

        @Override
        public void injectSwitches(final HostEditSwitchesFragment fragment) {
            switchesInjector.a(fragment);
        }

        @Override
        public void injectGeneral(final HostEditGeneralFragment fragment) {
            generalInjector.a(fragment);
        }

        @Override
        public void injectTask(final HostEditTaskFragment fragment) {
            taskInjector.a(fragment);
        }

        @Override
        public void injectSectionsDialog(final SectionsDialogFragment dialog) {
            sectionsInjector.a(dialog);
        }

        @Override
        public void injectIntervalsDialog(final IntervalsDialogFragment dialog) {
            intervalsInjector.a(dialog);
        }
    }

    @Override
    public TrustedEditorActivity.Subcomponent createTrustedEditorComponent(final TrustedEditorActivity.EditorModule module) {
        return new TrustedEditorComponent(module);
    }

    /**
     * Only the services dialog uses config and host here. The activity injector takes just
     * database and eventBus.
     */
    private class TrustedEditorComponent implements TrustedEditorActivity.Subcomponent {

        private final TrustedEditorActivity.EditorModule module;
        private javax.a.a_2<Config> config;
        private javax.a.a_2<Host> host;
        private a.a_2<ServicesDialogFragment> servicesInjector;
        private a.a_2<TrustedEditorActivity> activityInjector;

        private TrustedEditorComponent(final TrustedEditorActivity.EditorModule module) {
            this.module = a.a.d.a(module);
            // Go by the field types: EditorModule_ProvideHostFactory yields the Config provider,
            // and EditorModule_ProvideHostSettingsFactory yields the Host provider.
            config = a.a.a_2.a(EditorModule_ProvideHostFactory.create(this.module, storage));
            host = EditorModule_ProvideHostSettingsFactory.create(this.module);
            servicesInjector = ServicesDialogFragment_MembersInjector.create(config, host, database);
            activityInjector = TrustedEditorActivity_MembersInjector.create(database, eventBus);
        }

        @Override
        public void injectServicesDialog(final ServicesDialogFragment servicesFragment) {
            servicesInjector.a(servicesFragment);
        }

        @Override
        public void injectActivity(final TrustedEditorActivity activity) {
            activityInjector.a(activity);
        }
    }

    @Override
    public SectionEditorActivity.Subcomponent createSectionEditorComponent(final SectionEditorActivity.EditorModule module) {
        return new SectionEditorComponent(module);
    }

    private class SectionEditorComponent implements SectionEditorActivity.Subcomponent {

        private final SectionEditorActivity.EditorModule module;
        private javax.a.a_2<Config> config;
        private a.a_2<SectionEditorActivity> injector;

        private SectionEditorComponent(final SectionEditorActivity.EditorModule module) {
            this.module = a.a.d.a(module);
            // Unlike the host and trusted editors, config here is not passed through a.a.a_2.a
            // before reaching the injector.
            config = SectionEditorModelFactory.create(this.module, storage);
            injector = SectionEditorActivity_MembersInjector.create(config);
        }

        @Override
        public void inject(final SectionEditorActivity activity) {
            injector.a(activity);
        }
    }

    @Override
    public ServiceEditorActivity.Subcomponent createServiceEditorComponent(final ServiceEditorActivity.EditorModule module) {
        return new ServiceEditorComponent(module);
    }

    private class ServiceEditorComponent implements ServiceEditorActivity.Subcomponent {

        private final ServiceEditorActivity.EditorModule module;
        private a.a_2<ServiceEditorActivity> injector;

        private ServiceEditorComponent(final ServiceEditorActivity.EditorModule module) {
            this.module = a.a.d.a(module);
            injector = ServiceEditorActivity_MembersInjector.create(eventBus, storage);
        }

        @Override
        public void inject(final ServiceEditorActivity activity) {
            injector.a(activity);
        }
    }

    @Override
    public SettingsActivity.SettingsFragmentVisitor createSettingsComponent(final SettingsActivity.SettingsActivityModule module) {
        return new SettingsComponent(module);
    }

    /**
     * store and router are created before the three fragment injectors that take them.
     * store hands out the activity's SettingsFlags, router the activity as TitleHost.
     * appearanceInjector also needs the outer settings field, which holds the LocaleManager.
     */
    private class SettingsComponent implements SettingsActivity.SettingsFragmentVisitor {
        private final SettingsActivity.SettingsActivityModule module;
        private dagger.MembersInjector<SettingsActivity> injector;
        private javax.inject.Provider<SettingsFlags> store;
        private javax.inject.Provider<TitleHost> router;
        private dagger.MembersInjector<BasePreferenceFragment> basePreferenceInjector;
        private dagger.MembersInjector<AppearanceFragment> appearanceInjector;
        private dagger.MembersInjector<CommandsFragment> commandsInjector;

        private SettingsComponent(final SettingsActivity.SettingsActivityModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            injector = SettingsActivityMembersInjector.create(eventBus, database, storage);
            store = SettingsFlagsFactory.create(this.module);
            router = TitleHostFactory.create(this.module);
            basePreferenceInjector = BasePreferenceFragmentMembersInjector.create(eventBus, router, store);
            appearanceInjector = AppearanceFragmentMembersInjector.create(
                    eventBus, router, store, database, storage, settings);
            commandsInjector = CommandsFragmentMembersInjector.create(eventBus, router, store, database);
        }

        @Override
        public void inject(final SettingsActivity activity) {
            injector.injectMembers(activity);
        }

        @Override
        public void inject(final BasePreferenceFragment fragment) {
            basePreferenceInjector.injectMembers(fragment);
        }

        @Override
        public void inject(final AppearanceFragment fragment) {
            appearanceInjector.injectMembers(fragment);
        }

        @Override
        public void inject(final CommandsFragment fragment) {
            commandsInjector.injectMembers(fragment);
        }
    }

    @Override
    public LogViewerActivity.Subcomponent createLogViewerComponent(final LogViewerActivity.LogViewerModule module) {
        return new LogViewerComponent(module);
    }

    private class LogViewerComponent implements LogViewerActivity.Subcomponent {
        private final LogViewerActivity.LogViewerModule module;
        private a.a_2<LogViewerActivity> injector;

        private LogViewerComponent(final LogViewerActivity.LogViewerModule module) {
            this.module = a.a.d.a(module);
            injector = LogViewerActivity_MembersInjector.create(eventBus, database, storage);
        }

        @Override
        public void inject(final LogViewerActivity activity) {
            injector.a(activity);
        }
    }

    /**
     * Builder of the application component.
     */
    public static final class Builder {
        /**
         * This field is package-private and is read as-is by initialize. If it is left unset, null
         * is what reaches ContextFactory and LocaleManagerFactory.
         */
        NT2Application.AppModule applicationModule;

        private Builder() {
        }

        /**
         * Each build() call makes a new component with its own set of providers.
         */
        public NT2Application.AppComponent build() {
            return new DaggerAppComponent(this);
        }
    }

    static {
        assertionsOff = true;
    }
}
