/*
 * Sets the three fields a BasePreferenceFragment receives: the event bus, the title host and the
 * settings flags. create builds the injector from three providers, and injectMembers copies the
 * current value of each provider into the fragment on every call.
 */
package ua.cv.westward.nt2.view.settings;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class BasePreferenceFragmentMembersInjector
        implements MembersInjector<BasePreferenceFragment> {
    private final Provider<SettingsFlags> flagsProvider;
    private final Provider<com.squareup.otto.Bus> errorReporterProvider;
    private final Provider<TitleHost> titleHostProvider;

    /**
     * Takes the providers in a different order than the fields are declared; the distinct type
     * arguments make a swapped call fail to compile. The asserts run only when assertions are
     * enabled.
     */
    private BasePreferenceFragmentMembersInjector(
            Provider<com.squareup.otto.Bus> errorReporterProvider,
            Provider<TitleHost> titleHostProvider,
            Provider<SettingsFlags> flagsProvider) {
        assert errorReporterProvider != null;
        this.errorReporterProvider = errorReporterProvider;
        assert titleHostProvider != null;
        this.titleHostProvider = titleHostProvider;
        assert flagsProvider != null;
        this.flagsProvider = flagsProvider;
    }

    public static MembersInjector<BasePreferenceFragment> create(
            Provider<com.squareup.otto.Bus> errorReporterProvider,
            Provider<TitleHost> titleHostProvider,
            Provider<SettingsFlags> flagsProvider) {
        return new BasePreferenceFragmentMembersInjector(
                errorReporterProvider,
                titleHostProvider,
                flagsProvider);
    }

    @Override
    public void injectMembers(BasePreferenceFragment instance) {
        // A null target fails fast, before any provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Matched by type, not name: eventBus gets the error reporter, titleHost the TitleHost,
        // settingsFlags the SettingsFlags.
        instance.eventBus = errorReporterProvider.get();
        instance.titleHost = titleHostProvider.get();
        instance.settingsFlags = flagsProvider.get();
    }
}
