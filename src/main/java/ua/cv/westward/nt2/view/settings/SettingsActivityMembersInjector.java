/*
 * Fills the three injected fields of SettingsActivity: the Otto bus for errors, the
 * ActionRegistry, and the Storage used to read the theme. flags is not among them because the
 * activity builds it in onCreate. create wraps the private constructor, and each injectMembers
 * call copies the providers' current values.
 */
package ua.cv.westward.nt2.view.settings;

import javax.inject.Provider;

import dagger.MembersInjector;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.storage.Storage;

public final class SettingsActivityMembersInjector
        implements MembersInjector<SettingsActivity> {
    private final Provider<com.squareup.otto.Bus> errorReporterProvider;
    private final Provider<ActionRegistry> serviceLocatorProvider;
    private final Provider<Storage> storageFactoryProvider;

    /**
     * The asserts check for null only when assertions are enabled.
     */
    private SettingsActivityMembersInjector(
            Provider<com.squareup.otto.Bus> errorReporterProvider,
            Provider<ActionRegistry> serviceLocatorProvider,
            Provider<Storage> storageFactoryProvider) {
        assert errorReporterProvider != null;
        this.errorReporterProvider = errorReporterProvider;
        assert serviceLocatorProvider != null;
        this.serviceLocatorProvider = serviceLocatorProvider;
        assert storageFactoryProvider != null;
        this.storageFactoryProvider = storageFactoryProvider;
    }

    public static MembersInjector<SettingsActivity> create(
            Provider<com.squareup.otto.Bus> errorReporterProvider,
            Provider<ActionRegistry> serviceLocatorProvider,
            Provider<Storage> storageFactoryProvider) {
        return new SettingsActivityMembersInjector(
                errorReporterProvider,
                serviceLocatorProvider,
                storageFactoryProvider);
    }

    @Override
    public void injectMembers(SettingsActivity instance) {
        // A null target fails fast, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.errorReporter = errorReporterProvider.get();
        instance.serviceLocator = serviceLocatorProvider.get();
        instance.storageFactory = storageFactoryProvider.get();
    }
}
