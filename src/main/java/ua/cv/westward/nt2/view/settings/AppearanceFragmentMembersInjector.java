/*
 * Fills the injectable fields of an AppearanceFragment from six providers that this injector keeps
 * for its whole life. The constructor is private, so create is the only way to build one. Each
 * injectMembers call copies the current get() result of every provider into the matching field, so
 * a repeated injection replaces the earlier values.
 */
package ua.cv.westward.nt2.view.settings;

import javax.inject.Provider;

import dagger.MembersInjector;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.model.LocaleManager;
import ua.cv.westward.nt2.storage.Storage;

public final class AppearanceFragmentMembersInjector
        implements MembersInjector<AppearanceFragment> {
    private final Provider<SettingsFlags> flagsProvider;
    private final Provider<com.squareup.otto.Bus> errorReporterProvider;
    private final Provider<TitleHost> titleHostProvider;
    private final Provider<ActionRegistry> serviceLocatorProvider;
    private final Provider<Storage> storageFactoryProvider;
    private final Provider<LocaleManager> preferenceStoreProvider;

    /**
     * The parameter order differs from the field order above. Because each provider has a distinct
     * type argument, passing them in the wrong order does not compile. The asserts check for null
     * only when assertions are enabled at run time.
     */
    private AppearanceFragmentMembersInjector(
            Provider<com.squareup.otto.Bus> errorReporterProvider,
            Provider<TitleHost> titleHostProvider,
            Provider<SettingsFlags> flagsProvider,
            Provider<ActionRegistry> serviceLocatorProvider,
            Provider<Storage> storageFactoryProvider,
            Provider<LocaleManager> preferenceStoreProvider) {
        assert errorReporterProvider != null;
        this.errorReporterProvider = errorReporterProvider;
        assert titleHostProvider != null;
        this.titleHostProvider = titleHostProvider;
        assert flagsProvider != null;
        this.flagsProvider = flagsProvider;
        assert serviceLocatorProvider != null;
        this.serviceLocatorProvider = serviceLocatorProvider;
        assert storageFactoryProvider != null;
        this.storageFactoryProvider = storageFactoryProvider;
        assert preferenceStoreProvider != null;
        this.preferenceStoreProvider = preferenceStoreProvider;
    }

    /**
     * Forwards its arguments to the private constructor unchanged and in the same order.
     */
    public static MembersInjector<AppearanceFragment> create(
            Provider<com.squareup.otto.Bus> errorReporterProvider,
            Provider<TitleHost> titleHostProvider,
            Provider<SettingsFlags> flagsProvider,
            Provider<ActionRegistry> serviceLocatorProvider,
            Provider<Storage> storageFactoryProvider,
            Provider<LocaleManager> preferenceStoreProvider) {
        return new AppearanceFragmentMembersInjector(
                errorReporterProvider,
                titleHostProvider,
                flagsProvider,
                serviceLocatorProvider,
                storageFactoryProvider,
                preferenceStoreProvider);
    }

    @Override
    public void injectMembers(AppearanceFragment instance) {
        // A null fragment is rejected before any provider is asked, so no get() call runs for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are matched by type, not name: eventBus takes the error reporter, titleHost the
        // TitleHost and settingsFlags the SettingsFlags.
        instance.eventBus = errorReporterProvider.get();
        instance.titleHost = titleHostProvider.get();
        instance.settingsFlags = flagsProvider.get();
        // The remaining fields are also chosen by provider type: ActionRegistry goes to locator,
        // Storage to storage, and the LocaleManager provider to localeManager.
        instance.locator = serviceLocatorProvider.get();
        instance.storage = storageFactoryProvider.get();
        instance.localeManager = preferenceStoreProvider.get();
    }
}
