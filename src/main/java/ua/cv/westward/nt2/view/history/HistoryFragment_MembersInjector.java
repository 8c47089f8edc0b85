/*
 * Fills the presenter and mainNavigator fields of a HistoryFragment2 from two providers, asking
 * each provider for a value on every injectMembers call. Instances come only from create, which
 * passes both providers to the private constructor.
 */
package ua.cv.westward.nt2.view.history;

import ua.cv.westward.nt2.view.main.MainActivity;

public final class HistoryFragment_MembersInjector implements dagger.MembersInjector {
    private static final boolean $assertionsOff;
    private final javax.inject.Provider<HistoryPresenter> historyProvider;
    private final javax.inject.Provider<MainActivity.Navigator> activityProvider;

    static {
        // Because this flag is true, the constructor's null checks on the providers never throw,
        // and the providers are stored as given.
        $assertionsOff = true;
    }

    @Override
    public final void injectMembers(Object target) {
        HistoryFragment2 instance = (HistoryFragment2) target;
        // A null target throws NullPointerException before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // The presenter provider is asked first and the navigator provider second.
            instance.presenter = this.historyProvider.get();
            instance.mainNavigator = this.activityProvider.get();
        }
    }

    private HistoryFragment_MembersInjector(javax.inject.Provider<HistoryPresenter> historyProvider, javax.inject.Provider<MainActivity.Navigator> activityProvider) {
        if (!$assertionsOff && historyProvider == null) {
            throw new AssertionError();
        } else {
            this.historyProvider = historyProvider;
            if (!$assertionsOff && activityProvider == null) {
                throw new AssertionError();
            } else {
                this.activityProvider = activityProvider;
            }
        }
    }

    public static dagger.MembersInjector<HistoryFragment2> create(javax.inject.Provider<HistoryPresenter> historyProvider, javax.inject.Provider<MainActivity.Navigator> activityProvider) {
        return new HistoryFragment_MembersInjector(historyProvider, activityProvider);
    }
}
