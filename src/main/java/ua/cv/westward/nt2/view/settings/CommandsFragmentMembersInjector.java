/*
 * Fills a CommandsFragment with the three base settings fields plus the ActionRegistry its
 * commands use. create builds the injector from four providers, and each injectMembers call copies
 * the current value of every provider into the fragment, replacing what was there before.
 */
package ua.cv.westward.nt2.view.settings;

import javax.inject.Provider;

import dagger.MembersInjector;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public final class CommandsFragmentMembersInjector
        implements MembersInjector<CommandsFragment> {
    private final Provider<SettingsFlags> flagsProvider;
    private final Provider<com.squareup.otto.Bus> errorReporterProvider;
    private final Provider<TitleHost> titleHostProvider;
    private final Provider<ActionRegistry> serviceLocatorProvider;

    /**
     * The parameter order differs from the field order; the distinct type arguments make a swapped
     * call fail to compile. The asserts check for null only when assertions are enabled.
     */
    private CommandsFragmentMembersInjector(
            Provider<com.squareup.otto.Bus> errorReporterProvider,
            Provider<TitleHost> titleHostProvider,
            Provider<SettingsFlags> flagsProvider,
            Provider<ActionRegistry> serviceLocatorProvider) {
        assert errorReporterProvider != null;
        this.errorReporterProvider = errorReporterProvider;
        assert titleHostProvider != null;
        this.titleHostProvider = titleHostProvider;
        assert flagsProvider != null;
        this.flagsProvider = flagsProvider;
        assert serviceLocatorProvider != null;
        this.serviceLocatorProvider = serviceLocatorProvider;
    }

    public static MembersInjector<CommandsFragment> create(
            Provider<com.squareup.otto.Bus> errorReporterProvider,
            Provider<TitleHost> titleHostProvider,
            Provider<SettingsFlags> flagsProvider,
            Provider<ActionRegistry> serviceLocatorProvider) {
        return new CommandsFragmentMembersInjector(
                errorReporterProvider,
                titleHostProvider,
                flagsProvider,
                serviceLocatorProvider);
    }

    @Override
    public void injectMembers(CommandsFragment instance) {
        // A null target fails fast, before any provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Matched by type, not name: eventBus gets the error reporter, titleHost the TitleHost,
        // settingsFlags the SettingsFlags.
        instance.eventBus = errorReporterProvider.get();
        instance.titleHost = titleHostProvider.get();
        instance.settingsFlags = flagsProvider.get();
        // serviceLocator is package-private in CommandsFragment so it can be set here; the
        // fragment's click and result handlers need it.
        instance.serviceLocator = serviceLocatorProvider.get();
    }
}
