/*
 * Application entry point that starts crash reporting and builds the dependency component, then
 * injects itself. It then uses the injected storage, locale manager and network monitor to restore
 * the saved locale and theme, schedule an hourly watchdog broadcast and optionally log its own
 * start. Other components reach the same component through getComponent and ask it to fill their
 * fields. onConfigurationChanged reapplies the chosen locale after system configuration changes.
 */
package ua.cv.westward.nt2;

import dagger.internal.Preconditions;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v7.app.AppCompatDelegate;

import java.util.Locale;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import ua.cv.westward.nt2.action.LogAction;
import ua.cv.westward.nt2.tasks.base.BaseAction;
import ua.cv.westward.nt2.tasks.base.BaseFeature;
import ua.cv.westward.nt2.controller.LocalService;
import ua.cv.westward.nt2.controller.NetworkMonitor;
import ua.cv.westward.nt2.model.LocaleManager;
import ua.cv.westward.nt2.result.Failure;
import ua.cv.westward.nt2.result.MainThreadBus;
import ua.cv.westward.nt2.services.NotificationEventReceiver;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.view.about.AboutActivityModule;
import ua.cv.westward.nt2.view.about.AboutMembersInjector;
import ua.cv.westward.nt2.view.dialog.HintDialogFragment;
import ua.cv.westward.nt2.view.host.editor.HostEditorActivity;
import ua.cv.westward.nt2.view.host.editor.SectionEditorActivity;
import ua.cv.westward.nt2.view.host.editor.TrustedEditorActivity;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorInjector;
import ua.cv.westward.nt2.view.interval.editor.IntervalEditorModule;
import ua.cv.westward.nt2.view.log.LogViewerActivity;
import ua.cv.westward.nt2.view.main.MainComponent;
import ua.cv.westward.nt2.view.main.MainModule;
import ua.cv.westward.nt2.view.service.editor.ServiceEditorActivity;
import ua.cv.westward.nt2.view.settings.SettingsActivity;
import ua.cv.westward.nt2.view.welcome.WelcomeActivity;

/**
 * Crash reports carry only the four listed fields and are sent after the user answers a dialog
 * built from the given icon and string resources. ACRA keeps its own settings in the named shared
 * preferences file.
 */
@ReportsCrashes(
        mailTo="reports@mail.example",
        sharedPreferencesName = "networktools2",
        customReportContent = {
                ReportField.ANDROID_VERSION,
                ReportField.APP_VERSION_NAME,
                ReportField.PHONE_MODEL,
                ReportField.STACK_TRACE,
        },
        mode = ReportingInteractionMode.DIALOG,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogTitle = R.string.app_name,
        resDialogText = R.string.app_toast_acra
)
public class NT2Application extends Application {

    // These fields are package-private so that AppMembersInjector, in the same package, can assign
    // them directly. They stay null until injected, so nothing may read them before that call.
    LocaleManager localeManager;
    NetworkMonitor controller;
    Storage storage;

    // Set in onCreate and read by getComponent; it is null until onCreate has built it.
    public AppComponent component;

    // Order matters here: the component must exist and inject this object before storage,
    // localeManager and controller are read. The watchdog alarm uses RTC_WAKEUP and first fires
    // one hour from now, then roughly hourly. Because its PendingIntent uses request code 0 and no
    // flags, a new process start replaces the earlier alarm rather than adding a second one.
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised first so that a crash anywhere in the rest of startup can be reported.
        ACRA.init(this);
        // The builder's module field is assigned directly and checked, so build receives a module
        // bound to this application.
        DaggerAppComponent.Builder builder = DaggerAppComponent.builder();
        builder.applicationModule = Preconditions.checkNotNull(new AppModule(this));
        if (builder.applicationModule == null) {
            throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
        }
        component = builder.build();
        // Fills controller, storage and localeManager. The lines below dereference them and would
        // throw NullPointerException if this call were skipped or moved later.
        component.injectApplication(this);

        // Task settings supply both the saved locale and the dark-theme flag applied just after
        // it.
        TaskStorage taskStorage = storage.createInstance(TaskStorage.class);
        Locale locale = taskStorage.getLocale();
        localeManager.setLocale(locale);
        // 2 = night mode on, 1 = night mode off
        AppCompatDelegate.setDefaultNightMode(taskStorage.isThemeDark()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        // The repeating watchdog alarm: WatchdogReceiver renews a scheduled alarm that was missed.
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR,
                PendingIntent.getBroadcast(this, 0, new Intent(this, WatchdogReceiver.class), 0));

        // Push application message to the log
        NetworkMonitor monitor = controller;
        // Reads the preference through the monitor's own storage. A missing LOG_LEVEL_DEBUG key
        // counts as false, so by default no start message is logged.
        if (monitor.storage.createInstance(TaskStorage.class).preferences.getBoolean("LOG_LEVEL_DEBUG", false)) {
            Failure message = new Failure("Application class started", 64);
            // The log write runs asynchronously, so onCreate returns without waiting for it.
            monitor.dispatcher.createAction(LogAction.class).writeLog(message).executeAsync();
        }
    }

    // After every configuration change, the manager's locale becomes the JVM default. It is then
    // written into the base context's resources with the current display metrics. When
    // manager.locale is null nothing is changed and the system locale stays in effect.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager manager = localeManager;
        if (manager.locale != null) {
            Locale.setDefault(manager.locale);
            Configuration config = new Configuration();
            config.locale = manager.locale;
            Context baseContext = manager.application.getBaseContext();
            baseContext.getResources()
                    .updateConfiguration(config, baseContext.getResources().getDisplayMetrics());
        }
    }

    // The context must belong to this app, because its application context is cast to
    // NT2Application. Any other Application class would throw ClassCastException. The result is
    // null if this is called before onCreate has built the component.
    public static AppComponent getComponent(Context context) {
        return ((NT2Application) context.getApplicationContext()).component;
    }

    // Holds the application that module factories read, for example ContextFactory and
    // LocaleManagerFactory through the application field.
    public static class AppModule {

        final Application application;

        public AppModule(NT2Application application) {
            this.application = application;
        }

        /**
         * Static so that BusFactory can call it without a module instance. It returns whatever
         * MainThreadBus.getInstance gives.
         */
        static com.squareup.otto.Bus provideBus() {
            return MainThreadBus.getInstance();
        }
    }

    // Entry points of the dependency graph. Each inject method fills the fields of the object
    // passed in. Each create method takes a module for one activity or dialog and returns the
    // injector or component for it. Receivers call their inject method at the start of onReceive,
    // before reading any injected field.
    public interface AppComponent {
        void injectApplication(NT2Application application);
        void injectBaseAction(BaseAction action);
        void injectTaskRunner(BaseFeature feature);
        void injectViewComponent(HintDialogFragment fragment);

        void injectLocalService(LocalService localService);
        void injectWatchdogReceiver(WatchdogReceiver receiver);
        void injectScheduledAlarmReceiver(ScheduledAlarmReceiver receiver);
        void injectNetworkChangeReceiver(NetworkChangeReceiver receiver);
        void injectNotificationReceiver(NotificationEventReceiver receiver);

        void injectWelcomeActivity(WelcomeActivity activity);

        MainComponent createMainComponent(MainModule mainModule);

        SettingsActivity.SettingsFragmentVisitor createSettingsComponent(SettingsActivity.SettingsActivityModule module);

        LogViewerActivity.ActivityInjector createLogViewerInjector(LogViewerActivity.ActivityReference module);

        HostEditorActivity.HostEditorComponent createHostEditorComponent(HostEditorActivity.HostEditorModule module);

        IntervalEditorInjector createIntervalEditorComponent(IntervalEditorModule module);

        SectionEditorActivity.SectionInjector createSectionEditorComponent(SectionEditorActivity.SectionEditorModule module);

        TrustedEditorActivity.TrustedInjector createTrustedEditorComponent(TrustedEditorActivity.EditorModule module);

        AboutMembersInjector createAboutComponent(AboutActivityModule module);

        ServiceEditorActivity.ServiceEditorActivityComponent createServiceEditorComponent(ServiceEditorActivity.ServiceEditorActivityModule module);
    }

}
