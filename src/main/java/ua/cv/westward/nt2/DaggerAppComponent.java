/*
 * Wires the application's object graph by hand in the style of Dagger. A top-level component
 * builds shared providers once, and per-screen sub-components build injectors for activities,
 * fragments, views and dialogs on demand. initialize creates each provider in dependency order and
 * wraps the shared ones in DoubleCheck, so each of those yields one instance for the life of this
 * component. The inject methods forward to the matching MembersInjector. Each create...Component
 * method returns a new inner-class instance that reads the outer providers, such as storage,
 * database and eventBus, and combines them with the module passed in. MainComponent goes one level
 * deeper and hands its config and navigator providers to four nested sub-components.
 */
package ua.cv.westward.nt2;

import android.content.Context;
import android.support.v4.app.LoaderManager;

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
import ua.cv.westward.nt2.view.host.editor.ActionFactory;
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
import ua.cv.westward.nt2.view.host.manager.DeleteSectionDialog;
import ua.cv.westward.nt2.view.host.manager.DeleteSectionDialog_MembersInjector;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment;
import ua.cv.westward.nt2.view.host.manager.HostManagerFragment_MembersInjector;
import ua.cv.westward.nt2.view.host.manager.HostManagerModule_ProvideFragmentManagerFactory;
import ua.cv.westward.nt2.view.host.manager.HostManagerPresenter_Factory;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorActivity;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorMembersInjector;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorModule;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorInjector;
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
import ua.cv.westward.nt2.view.service.editor.ServiceEditorActivityMembersInjector;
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
     * Read in the constructor to decide whether a null builder raises AssertionError. The static
     * initializer at the end of the class sets it to true.
     */
    private static final boolean assertionsOff;

    /**
     * The outer providers and injectors below are assigned once in initialize. After that they are
     * read by the inject methods and by the constructors of the inner sub-components.
     */
    private dagger.MembersInjector<LocalService> localServiceInjector;
    private javax.inject.Provider<NetworkMonitor> controller;
    private dagger.MembersInjector<ScheduledAlarmReceiver> alarmReceiverInjector;
    private dagger.MembersInjector<WatchdogReceiver> jobInjector;
    private dagger.MembersInjector<NetworkChangeReceiver> supportInjector;
    /**
     * Shared Otto event bus. It is wrapped in DoubleCheck, so every consumer fed from this
     * component gets the same Bus instance.
     */
    private javax.inject.Provider<com.squareup.otto.Bus> eventBus;
    private dagger.MembersInjector<NT2Application> applicationInjector;
    private dagger.MembersInjector<BaseAction> dataInjector;
    private dagger.MembersInjector<BaseFeature> taskInjector;
    private javax.inject.Provider<Context> appContext;
    private javax.inject.Provider<Storage> storage;
    /**
     * Named database, but it holds the ActionRegistry provider. Many injectors in this class and
     * in its sub-components take it.
     */
    private javax.inject.Provider<ActionRegistry> database;
    /**
     * Named settings, but it provides the LocaleManager. It is used by the application injector
     * and by the settings sub-component's appearance fragment injector.
     */
    private javax.inject.Provider<LocaleManager> settings;
    /**
     * Provides the HostChecker. It is taken by the notification receiver injector, by the
     * BaseAction injector and by the host grid presenter.
     */
    private javax.inject.Provider<HostChecker> notificationService;
    private dagger.MembersInjector<NotificationEventReceiver> notificationReceiverInjector;
    private dagger.MembersInjector<WelcomeActivity> welcomeInjector;
    private dagger.MembersInjector<HintDialogFragment> dialogInjector;

    /**
     * Returns an empty Builder. Its applicationModule field is what initialize hands to the
     * context and LocaleManager factories.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Runs initialize straight away, so every outer field is set before any inject or
     * create...Component call can use it.
     */
    private DaggerAppComponent(final Builder builder) {
        // With assertionsOff fixed to true, the && short-circuits and the null test on builder is
        // not reached.
        if (!assertionsOff && builder == null) {
            throw new AssertionError();
        }
        initialize(builder);
    }

    /**
     * Order matters here. Each factory receives the provider object a field holds at the moment
     * create is called, so a field must be assigned before any line that passes it. For example,
     * storage needs appContext, database needs appContext, storage and eventBus, and controller
     * needs database in turn. Moving the controller line above database would hand
     * NetworkMonitor_Factory a null database provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // DoubleCheck.provider caches the first value returned by the wrapped factory and returns
        // that same value on every later get(). This makes each wrapped provider single-instance
        // per component.
        appContext = dagger.internal.DoubleCheck.provider(ContextFactory.create(builder.applicationModule));
        eventBus = dagger.internal.DoubleCheck.provider(BusFactory.create());
        storage = dagger.internal.DoubleCheck.provider(StorageFactory.create(appContext));
        // ActionRegistry has no injected members: its injector is the no-op one.
        database = dagger.internal.DoubleCheck.provider(ActionRegistryFactory.create(
                dagger.internal.MembersInjectors.<ActionRegistry>noOp(), appContext, storage, eventBus));
        controller = dagger.internal.DoubleCheck.provider(NetworkMonitor_Factory.create(appContext, eventBus, database, storage));
        // settings depends only on the application module, not on any other provider, so its
        // position among these lines is free.
        settings = dagger.internal.DoubleCheck.provider(LocaleManagerFactory.create(builder.applicationModule));
        // Member injectors are not cached. Each injectMembers call writes values fetched from the
        // providers into the target, and for DoubleCheck-wrapped providers those values are the
        // shared instances.
        applicationInjector = AppMembersInjector.create(controller, storage, settings);
        alarmReceiverInjector = ScheduledAlarmMembersInjector.create(database);
        jobInjector = WatchdogMembersInjector.create(database, eventBus);
        supportInjector = NetworkChangeReceiverMembersInjector.create(controller);
        // HttpClientProvider.getInstance() is called once, while the graph is built. Its result is
        // passed to HostCheckerFactory directly rather than through a provider.
        notificationService = dagger.internal.DoubleCheck.provider(HostCheckerFactory.create(HttpClientProvider.getInstance(), storage, eventBus));
        // notificationService must be assigned before this line and before dataInjector below,
        // because both capture it.
        notificationReceiverInjector = NotificationReceiverInjector.create(notificationService);
        localServiceInjector = LocalService_MembersInjector.create(eventBus, storage);
        welcomeInjector = WelcomeActivity_MembersInjector.create(database);
        dialogInjector = HintDialog_MembersInjector.create(database);
        // The BaseAction injector draws on five providers, including notificationService, so it
        // has to come after all of them.
        dataInjector = BaseActionMembersInjector.create(appContext, eventBus, storage, database, notificationService);
        // The BaseFeature injector takes only context, bus and storage. It gets no ActionRegistry
        // or HostChecker.
        taskInjector = BaseFeatureMembersInjector.create(appContext, eventBus, storage);
    }

    @Override
    public void injectApplication(final NT2Application application) {
        // Fills the application's injected members from the controller, storage and settings
        // providers.
        applicationInjector.injectMembers(application);
    }

    @Override
    public void injectScheduledAlarmReceiver(final ScheduledAlarmReceiver receiver) {
        // Uses the injector built from the database provider alone.
        alarmReceiverInjector.injectMembers(receiver);
    }

    @Override
    public void injectWatchdogReceiver(final WatchdogReceiver receiver) {
        // Despite its name, jobInjector is the WatchdogReceiver injector, built from database and
        // eventBus.
        jobInjector.injectMembers(receiver);
    }

    @Override
    public void injectNetworkChangeReceiver(final NetworkChangeReceiver receiver) {
        // supportInjector is the NetworkChangeReceiver injector. Its only source is the
        // NetworkMonitor provider.
        supportInjector.injectMembers(receiver);
    }

    @Override
    public void injectNotificationReceiver(final NotificationEventReceiver receiver) {
        // The receiver gets its HostChecker from the cached notificationService provider.
        notificationReceiverInjector.injectMembers(receiver);
    }

    @Override
    public void injectLocalService(final LocalService service) {
        // LocalService is filled from eventBus and storage only.
        localServiceInjector.injectMembers(service);
    }

    @Override
    public void injectWelcomeActivity(final WelcomeActivity androidInjusticeMustDie) {
        welcomeInjector.injectMembers(androidInjusticeMustDie);
    }

    @Override
    public void injectViewComponent(final HintDialogFragment fragment) {
        // Uses the outer HintDialogFragment injector, which is built from database.
        dialogInjector.injectMembers(fragment);
    }

    @Override
    public void injectBaseAction(final BaseAction action) {
        // dataInjector is the BaseAction injector despite its name.
        dataInjector.injectMembers(action);
    }

    @Override
    public void injectTaskRunner(final BaseFeature runner) {
        // The method is named injectTaskRunner, and it fills a BaseFeature through taskInjector.
        taskInjector.injectMembers(runner);
    }

    /**
     * Main activity injector.
     * {@inheritDoc}
     */
    @Override
    public ua.cv.westward.nt2.view.main.MainComponent createMainComponent(final MainModule module) {
        // Each call builds a fresh MainComponent. Its config, navigator and navigation providers
        // are tied to the given module, so a new module brings a new set, while the outer shared
        // providers stay the same.
        return new MainComponent(module);
    }

    /**
     * About activity injector.
     * {@inheritDoc}
     */
    @Override
    public AboutMembersInjector createAboutComponent(final AboutActivityModule module) {
        // Returns a new AboutComponent per call. Its view provider comes from the given module.
        return new AboutComponent(module);
    }

    /**
     * Sub-component for the main activity's screens. It combines the outer shared providers with
     * providers drawn from MainModule. It is also the parent of the dashboard, host grid, history
     * and host manager sub-components created by the methods at its end.
     */
    private final class MainComponent implements ua.cv.westward.nt2.view.main.MainComponent {

        /**
         * This class has its own dialogInjector field, which hides the outer field of the same
         * name. Inside this class, dialogInjector is the DeleteSectionDialog injector, not the
         * HintDialogFragment one.
         */
        private final class HostListComponent implements HostManagerFragment.HostManagerComponent {

            /**
             * Kept for the factory below, which reads the LoaderManager from it.
             */
            private final HostManagerFragment.HostManagerModule module;
            private javax.inject.Provider<LoaderManager> fragmentManager;
            private javax.inject.Provider presenter;
            private dagger.MembersInjector<HostManagerFragment> hostManagerInjector;
            private dagger.MembersInjector<DeleteSectionDialog> dialogInjector;

            private HostListComponent(final HostManagerFragment.HostManagerModule module) {
                // checkNotNull throws NullPointerException when module is null, before any
                // provider here is built.
                this.module = dagger.internal.Preconditions.checkNotNull(module);
                fragmentManager = HostManagerModule_ProvideFragmentManagerFactory.create(this.module);
                // presenter is not wrapped in DoubleCheck, so each get() asks
                // HostManagerPresenter_Factory again. It is typed as a raw Provider.
                presenter = HostManagerPresenter_Factory.create(storage, fragmentManager);
                // navigator comes from the enclosing MainComponent. That component set it in its
                // own constructor, which always finishes before this class can be created.
                hostManagerInjector = HostManagerFragment_MembersInjector.create(presenter, database, navigator);
                // MainComponent.this.config names the enclosing instance's Config provider
                // explicitly, and hands it to the dialog injector.
                dialogInjector = DeleteSectionDialog_MembersInjector.create(MainComponent.this.config);
            }

            @Override
            public void injectDialog(final DeleteSectionDialog dialog) {
                dialogInjector.injectMembers(dialog);
            }

            @Override
            public void injectFragment(final HostManagerFragment fragment) {
                hostManagerInjector.injectMembers(fragment);
            }
        }

        /**
         * History screen sub-component. fragmentManager feeds loaderCallbacks, loaderCallbacks and
         * view feed presenter, and presenter plus navigator feed the fragment injector.
         */
        private final class ContentComponent implements HistoryFragment2.HistoryMembersInjector {

            private final HistoryFragment2.HistoryFragmentModule module;
            private javax.inject.Provider<android.support.v4.app.LoaderManager> fragmentManager;
            private javax.inject.Provider loaderCallbacks;
            private javax.inject.Provider<HistoryView> view;
            private javax.inject.Provider presenter;
            private dagger.MembersInjector<HistoryFragment2> injector;


            private ContentComponent(final HistoryFragment2.HistoryFragmentModule module) {
                // A null module throws NullPointerException here, before the factories that read
                // it are created.
                this.module = dagger.internal.Preconditions.checkNotNull(module);
                // Despite the field name, this provides the module's LoaderManager.
                fragmentManager = HistoryFragmentModule_ProvideFragmentManagerFactory.create(this.module);
                loaderCallbacks = HistoryLoaderCallbacks_Factory.create(storage, fragmentManager);
                // The view provider comes from a factory named ProvidePresenterFactory, but it is
                // typed HistoryView.
                view = HistoryFragmentModule_ProvidePresenterFactory.create(this.module);
                // loaderCallbacks and view must already be assigned, because this factory captures
                // them together with the outer database, storage and eventBus.
                presenter = HistoryPresenter_Factory.create(loaderCallbacks, view, database, storage, eventBus);
                // The history fragment receives the uncached presenter and MainComponent's
                // navigator.
                injector = HistoryFragment_MembersInjector.create(presenter, navigator);
            }

            @Override
            public void inject(final HistoryFragment2 fragment) {
                injector.injectMembers(fragment);
            }
        }

        /**
         * Source of the config, navigation and navigator providers built in the constructor.
         */
        private final MainModule module;
        private dagger.MembersInjector<MainActivity> activityInjector;
        private dagger.MembersInjector<QuickActionsDialogFragment> quickActionsInjector;
        private dagger.MembersInjector<HostGroupActionsDialogFragment> hostGroupInjector;

        /**
         * Read by HostListComponent through MainComponent.this.config. It is not wrapped in
         * DoubleCheck, so StorageBackedProvider is used as built.
         */
        javax.inject.Provider<Config> config;

        /**
         * Passed to the dashboard, grid, history and host manager sub-components, and to the ping
         * tabs, services and interval list injectors here.
         */
        javax.inject.Provider<MainActivity.Navigator> navigator;
        /**
         * Named navigation, but it provides the ActionModeHelper. Only pingHostsInjector takes it.
         */
        private javax.inject.Provider<MainActivity.ActionModeHelper> navigation;
        private dagger.MembersInjector<PingTabsFragment> pingTabsInjector;
        private dagger.MembersInjector<PingHostsFragment> pingHostsInjector;
        private dagger.MembersInjector<PingResultsFragment> pingResultsInjector;
        private dagger.MembersInjector<ServicesFragment> servicesInjector;
        private dagger.MembersInjector<IntervalListFragment> intervalListInjector;

        /**
         * The assignment order keeps config, navigation and navigator ahead of every injector that
         * captures them.
         */
        private MainComponent(final MainModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            // The main activity takes only outer providers, none from the module.
            activityInjector = MainActivity_MembersInjector.create(database, storage, eventBus);
            quickActionsInjector = QuickActionsDialog_MembersInjector.create(database);
            // config must be set before hostGroupInjector on the next line, which captures it.
            config = StorageBackedProvider.create(module, storage);
            hostGroupInjector = HostGroupActionsDialog_MembersInjector.create(database, config);
            // navigation and navigator are built before the ping, services and interval injectors
            // that take them.
            navigation = NavigationProvider.create(module);
            navigator = SecondaryProvider.create(module);
            // The same navigator provider is passed for both of the injector's last two arguments.
            pingTabsInjector = PingTabsFragmentInjector.create(
                    database, storage, eventBus, navigator, navigator);
            pingHostsInjector = PingHostsFragmentMembersInjector.create(database, storage, navigation);
            // The ping results fragment gets no navigation provider, only the bus, ActionRegistry
            // and storage.
            pingResultsInjector = PingResultsFragmentMembersInjector.create(eventBus, database, storage);
            servicesInjector = ServicesFragmentMembersInjector.create(storage, eventBus, navigator);
            // The interval list takes the same outer trio as the ping fragments, plus navigator.
            intervalListInjector = IntervalListFragmentMembersInjector.create(
                    database, storage, eventBus, navigator);
        }

        @Override
        public void inject(final MainActivity mainActivity) {
            // Forwards to the injector built from database, storage and eventBus.
            activityInjector.injectMembers(mainActivity);
        }

        @Override
        public void inject(final QuickActionsDialogFragment quickActionsDialog) {
            quickActionsInjector.injectMembers(quickActionsDialog);
        }

        @Override
        public void inject(final HostGroupActionsDialogFragment dialog) {
            hostGroupInjector.injectMembers(dialog);
        }

        @Override
        public void inject(final PingTabsFragment fragment) {
            pingTabsInjector.injectMembers(fragment);
        }

        @Override
        public void inject(final PingHostsFragment fragment) {
            pingHostsInjector.injectMembers(fragment);
        }

        @Override
        public void inject(final PingResultsFragment fragment) {
            pingResultsInjector.injectMembers(fragment);
        }

        @Override
        public void inject(final ServicesFragment fragment) {
            servicesInjector.injectMembers(fragment);
        }

        @Override
        public void inject(final IntervalListFragment fragment) {
            intervalListInjector.injectMembers(fragment);
        }


        /**
         * Dashboard fragment injector.
         */
        private final class DashboardComponent implements DashboardFragment.DashboardComponent {

            /**
             * Read only by DashboardTaskProvider when appearance is built.
             */
            private final DashboardFragment.DashboardModule module;
            private dagger.MembersInjector<DashboardFragment> dashboardInjector;
            private javax.inject.Provider<Appearance> appearance;
            private dagger.MembersInjector<HostSummaryView> summaryInjector;
            private dagger.MembersInjector<ConnectionInfoView> connectionInjector;
            private dagger.MembersInjector<CustomBrandView> brandInjector;

            /**
             * A null module throws NullPointerException before any injector is built.
             */
            private DashboardComponent(final DashboardFragment.DashboardModule module) {
                this.module = dagger.internal.Preconditions.checkNotNull(module);
                // dashboardInjector is created before appearance and does not take it. Only the
                // summary and connection injectors do.
                dashboardInjector = DashboardFragmentMembersInjector.create(storage, navigator);
                // Wrapped in DoubleCheck, so HostSummaryView and ConnectionInfoView injected
                // through one DashboardComponent share one Appearance. A new DashboardComponent
                // from dashboardComponent() makes its own.
                appearance = dagger.internal.DoubleCheck.provider(DashboardTaskProvider.create(this.module, storage));
                summaryInjector = HostSummaryViewMembersInjector.create(eventBus, database, appearance);
                connectionInjector = ConnectionInfoViewMembersInjector.create(eventBus, appearance);
                // The brand view needs only storage.
                brandInjector = CustomBrandViewMembersInjector.create(storage);
            }

            @Override
            public final void injectDashboardFragment(final DashboardFragment dashboardFragment) {
                dashboardInjector.injectMembers(dashboardFragment);
            }

            @Override
            public final void injectHostSummaryView(final HostSummaryView view) {
                summaryInjector.injectMembers(view);
            }

            @Override
            public final void injectConnectionInfoView(final ConnectionInfoView view) {
                connectionInjector.injectMembers(view);
            }

            @Override
            public final void injectCustomBrandView(final CustomBrandView view) {
                brandInjector.injectMembers(view);
            }
        }

        /**
         * Host grid fragment injector.
         */
        private final class HostGridComponent implements HostGridFragment.Injector {

            /**
             * Read by PresenterFactory to supply the grid view.
             */
            private final HostGridFragment.FragmentModule module;
            private javax.inject.Provider<HostGridView> view;
            private javax.inject.Provider presenter;
            private dagger.MembersInjector<HostGridFragment> injector;

            private HostGridComponent(final HostGridFragment.FragmentModule module) {
                this.module = dagger.internal.Preconditions.checkNotNull(module);
                // Despite its name, PresenterFactory supplies the HostGridView.
                view = PresenterFactory.create(this.module);
                // The presenter combines the module's view with the outer eventBus, database and
                // notificationService. It is not cached, so each get() goes back to the factory.
                presenter = HostGridPresenterFactory.create(
                        view, eventBus, database , notificationService);
                // The fragment receives the presenter provider and MainComponent's navigator.
                injector = FragmentMembersInjector.create(presenter, navigator);
            }

            @Override
            public final void inject(final HostGridFragment fragment) {
                injector.injectMembers(fragment);
            }
        }

        @Override
        public DashboardFragment.DashboardComponent dashboardComponent(
                final DashboardFragment.DashboardModule module) {
            // Each call makes a new DashboardComponent, and with it a new cached Appearance.
            return new DashboardComponent(module);
        }

        @Override
        public HostGridFragment.Injector hostGridInjector(final HostGridFragment.FragmentModule module) {
            // Each call makes a new HostGridComponent around the given module's view.
            return new HostGridComponent(module);
        }

        @Override
        public HistoryFragment2.HistoryMembersInjector historyMembersInjector(
                final HistoryFragment2.HistoryFragmentModule module) {
            // Each call builds a new history chain from the given module.
            return new ContentComponent(module);
        }

        @Override
        public HostManagerFragment.HostManagerComponent hostManagerComponent(
                HostManagerFragment.HostManagerModule module) {
            // Each call builds a new host manager sub-component, with its own DeleteSectionDialog
            // injector.
            return new HostListComponent(module);
        }
    }

    /**
     * The About screen builds a chain from the module's view to the presenter to the activity
     * injector. The presenter also gets the outer database and eventBus.
     */
    private class AboutComponent implements AboutMembersInjector {

        private final AboutActivityModule module;

        private javax.inject.Provider<AboutView> viewProvider;
        private javax.inject.Provider<AboutPresenter> presenterProvider;
        private dagger.MembersInjector<AboutActivity> injector;

        private AboutComponent(final AboutActivityModule aboutActivityModule) {
            // Assigns the checked module, so a null argument throws NullPointerException before
            // the view factory is built.
            module = dagger.internal.Preconditions.checkNotNull(aboutActivityModule);
            viewProvider = AboutActivityModule_ProvideViewFactory.create(module);
            // presenterProvider is not cached, and it captures viewProvider, which must be set on
            // the line above.
            presenterProvider = AboutPresenter_Factory.create(viewProvider, database, eventBus);
            injector = AboutActivity_MembersInjector.create(presenterProvider);
        }

        @Override
        public void inject(final AboutActivity instance) {
            injector.injectMembers(instance);
        }
    }

    @Override
    public IntervalEditorInjector createIntervalEditorComponent(IntervalEditorModule module) {
        // Returns a new IntervalEditorComponent for the given module.
        return new IntervalEditorComponent(module);
    }

    private class IntervalEditorComponent implements IntervalEditorInjector {
        private final IntervalEditorModule module;

        private dagger.MembersInjector<IntervalEditorActivity> injector;

        /**
         * The module is checked and kept, but the injector built below uses only the outer storage
         * provider.
         */
        private IntervalEditorComponent(final IntervalEditorModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            injector = IntervalEditorMembersInjector.create(storage);
        }

        @Override
        public void inject(final IntervalEditorActivity activity) {
            injector.injectMembers(activity);
        }
    }

    @Override
    public HostEditorActivity.HostEditorComponent createHostEditorComponent(final HostEditorActivity.HostEditorModule module) {
        // Each call returns a new HostEditorComponent, so its cached Config and MessageBar belong
        // to that one editor.
        return new HostEditorComponent(module);
    }

    /**
     * Sub-component for the host editor activity and its fragments and dialogs. It draws config,
     * host, count and message bar providers from the module, alongside the outer shared providers.
     */
    private class HostEditorComponent implements HostEditorActivity.HostEditorComponent {

        private final HostEditorActivity.HostEditorModule module;

        /**
         * Cached per component by DoubleCheck. It is shared by the services, general, sections and
         * intervals injectors.
         */
        private javax.inject.Provider<Config> config;
        private javax.inject.Provider<Host> host;

        /**
         * Typed Integer and built by ActionFactory from the module. Only the activity injector
         * takes it.
         */
        private javax.inject.Provider<Integer> countProvider;
        private javax.inject.Provider<MessageBar> messageBar;

        private dagger.MembersInjector<ServicesDialogFragment> servicesInjector;
        private dagger.MembersInjector<HostEditorActivity> activityInjector;
        private dagger.MembersInjector<HostEditSwitchesFragment> switchesInjector;
        private dagger.MembersInjector<HostEditGeneralFragment> generalInjector;
        private dagger.MembersInjector<HostEditTaskFragment> taskInjector;
        private dagger.MembersInjector<SectionsDialogFragment> sectionsInjector;
        private dagger.MembersInjector<IntervalsDialogFragment> intervalsInjector;

        private HostEditorComponent(final HostEditorActivity.HostEditorModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            // For example, a ServicesDialogFragment and a SectionsDialogFragment injected from one
            // HostEditorComponent see the same Config. A second createHostEditorComponent call
            // yields a different one.
            config = dagger.internal.DoubleCheck.provider(HostEditorModelFactory.create(this.module, storage));
            // host is not cached, so each get() goes back to HostEditorConstantFactory.
            host = HostEditorConstantFactory.create(this.module);
            servicesInjector = ServicesDialogFragment_MembersInjector.create(config, host, database);
            // countProvider must be assigned before activityInjector on the next line, which
            // captures it.
            countProvider = ActionFactory.create(this.module);
            activityInjector = HostEditorActivity_MembersInjector.create(database, eventBus, host, countProvider);
            switchesInjector = HostEditSwitchesFragment_MembersInjector.create(host);
            // Cached MessageBar built from the module and database. Only generalInjector takes it,
            // so it is set just before that injector.
            messageBar = dagger.internal.DoubleCheck.provider(HostEditorSettingsFactory.create(this.module, database));
            generalInjector = HostEditGeneralFragment_MembersInjector.create(host, config, messageBar);
            // The task fragment gets host and eventBus, but no Config.
            taskInjector = HostEditTaskFragment_MembersInjector.create(host, eventBus);
            sectionsInjector = SectionsDialogFragment_MembersInjector.create(config, host);
            // The intervals dialog takes the same three providers as the services dialog.
            intervalsInjector = IntervalsDialogFragment_MembersInjector.create(config, host, database);
        }

        @Override
        public void inject(final ServicesDialogFragment fragment) {
            servicesInjector.injectMembers(fragment);
        }

        @Override
        public void injectEditor(final HostEditorActivity activity) {
            activityInjector.injectMembers(activity);
        }

        @Override
        public void inject(final HostEditSwitchesFragment fragment) {
            switchesInjector.injectMembers(fragment);
        }

        @Override
        public void inject(final HostEditGeneralFragment fragment) {
            generalInjector.injectMembers(fragment);
        }

        @Override
        public void inject(final HostEditTaskFragment fragment) {
            taskInjector.injectMembers(fragment);
        }

        @Override
        public void inject(final SectionsDialogFragment dialog) {
            sectionsInjector.injectMembers(dialog);
        }

        @Override
        public void inject(final IntervalsDialogFragment dialog) {
            intervalsInjector.injectMembers(dialog);
        }
    }

    @Override
    public TrustedEditorActivity.TrustedInjector createTrustedEditorComponent(final TrustedEditorActivity.EditorModule module) {
        // Returns a new TrustedEditorComponent, with its own cached Config.
        return new TrustedEditorComponent(module);
    }

    /**
     * Sub-component for the trusted editor activity and its services dialog. It mirrors part of
     * HostEditorComponent but uses different module factories.
     */
    private class TrustedEditorComponent implements TrustedEditorActivity.TrustedInjector {

        private final TrustedEditorActivity.EditorModule module;
        private javax.inject.Provider<Config> config;
        private javax.inject.Provider<Host> host;
        private dagger.MembersInjector<ServicesDialogFragment> servicesInjector;
        private dagger.MembersInjector<TrustedEditorActivity> activityInjector;

        private TrustedEditorComponent(final TrustedEditorActivity.EditorModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            // Wrapped in DoubleCheck, so the services dialog sees one Config per component.
            // Despite its name, EditorModule_ProvideHostFactory supplies the Config.
            config = dagger.internal.DoubleCheck.provider(EditorModule_ProvideHostFactory.create(this.module, storage));
            // Not cached. Despite its name, ProvideHostSettingsFactory supplies the Host.
            host = EditorModule_ProvideHostSettingsFactory.create(this.module);
            servicesInjector = ServicesDialogFragment_MembersInjector.create(config, host, database);
            // The activity injector takes only database and eventBus, not config or host.
            activityInjector = TrustedEditorActivity_MembersInjector.create(database, eventBus);
        }

        @Override
        public void inject(final ServicesDialogFragment servicesFragment) {
            servicesInjector.injectMembers(servicesFragment);
        }

        @Override
        public void inject(final TrustedEditorActivity activity) {
            activityInjector.injectMembers(activity);
        }
    }

    @Override
    public SectionEditorActivity.SectionInjector createSectionEditorComponent(final SectionEditorActivity.SectionEditorModule module) {
        // Returns a new SectionEditorComponent for the given module.
        return new SectionEditorComponent(module);
    }

    private class SectionEditorComponent implements SectionEditorActivity.SectionInjector {

        private final SectionEditorActivity.SectionEditorModule module;
        private javax.inject.Provider<Config> config;
        private dagger.MembersInjector<SectionEditorActivity> injector;

        private SectionEditorComponent(final SectionEditorActivity.SectionEditorModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            // Unlike the host and trusted editors, config here is not passed through DoubleCheck.provider
            // before reaching the injector.
            config = SectionEditorModelFactory.create(this.module, storage);
            // The injector receives config exactly as SectionEditorModelFactory built it.
            injector = SectionEditorActivity_MembersInjector.create(config);
        }

        @Override
        public void inject(final SectionEditorActivity activity) {
            injector.injectMembers(activity);
        }
    }

    @Override
    public ServiceEditorActivity.ServiceEditorActivityComponent createServiceEditorComponent(final ServiceEditorActivity.ServiceEditorActivityModule module) {
        // Returns a new ServiceEditorComponent for the given module.
        return new ServiceEditorComponent(module);
    }

    private class ServiceEditorComponent implements ServiceEditorActivity.ServiceEditorActivityComponent {

        private final ServiceEditorActivity.ServiceEditorActivityModule module;
        private dagger.MembersInjector<ServiceEditorActivity> injector;

        private ServiceEditorComponent(final ServiceEditorActivity.ServiceEditorActivityModule module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            // The module is checked and kept, but this injector uses only eventBus and storage.
            injector = ServiceEditorActivityMembersInjector.create(eventBus, storage);
        }

        @Override
        public void inject(final ServiceEditorActivity activity) {
            injector.injectMembers(activity);
        }
    }

    @Override
    public SettingsActivity.SettingsFragmentVisitor createSettingsComponent(final SettingsActivity.SettingsActivityModule module) {
        // Returns a new SettingsComponent, which injects the activity and its preference
        // fragments.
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
            // The activity's own injector needs neither store nor router, only outer providers.
            injector = SettingsActivityMembersInjector.create(eventBus, database, storage);
            // Neither store nor router is wrapped in DoubleCheck, so each get() goes back to its
            // factory on the module.
            store = SettingsFlagsFactory.create(this.module);
            router = TitleHostFactory.create(this.module);
            // The base preference fragment gets only the bus, router and store.
            basePreferenceInjector = BasePreferenceFragmentMembersInjector.create(eventBus, router, store);
            // The appearance fragment takes six providers, all but router and store from the outer
            // component.
            appearanceInjector = AppearanceFragmentMembersInjector.create(
                    eventBus, router, store, database, storage, settings);
            // The commands fragment takes the base three plus database.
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
    public LogViewerActivity.ActivityInjector createLogViewerInjector(final LogViewerActivity.ActivityReference module) {
        // Returns a new LogViewerComponent for the given activity reference.
        return new LogViewerComponent(module);
    }

    private class LogViewerComponent implements LogViewerActivity.ActivityInjector {
        private final LogViewerActivity.ActivityReference module;
        private dagger.MembersInjector<LogViewerActivity> injector;

        private LogViewerComponent(final LogViewerActivity.ActivityReference module) {
            this.module = dagger.internal.Preconditions.checkNotNull(module);
            // The kept module is not passed to this injector. It draws on eventBus, database and
            // storage only.
            injector = LogViewerActivity_MembersInjector.create(eventBus, database, storage);
        }

        @Override
        public void injectMembers(final LogViewerActivity activity) {
            injector.injectMembers(activity);
        }
    }

    /**
     * Builder of the application component.
     */
    public static final class Builder {
        /**
         * Package-private and read by initialize for the context and LocaleManager factories.
         * Builder itself has no method that assigns it, so whatever the field holds at build()
         * time is what those factories receive.
         */
        NT2Application.AppModule applicationModule;

        private Builder() {
        }

        /**
         * Each call constructs a separate DaggerAppComponent with its own DoubleCheck caches, so
         * two builds never share their single instances.
         */
        public NT2Application.AppComponent build() {
            return new DaggerAppComponent(this);
        }
    }

    static {
        // Runs when the class is initialized, before any constructor call, so the constructor's
        // check always sees true.
        assertionsOff = true;
    }
}
