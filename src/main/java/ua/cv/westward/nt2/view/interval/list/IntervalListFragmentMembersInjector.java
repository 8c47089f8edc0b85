/*
 * Fills the four injected fields of IntervalListFragment from Dagger providers. create builds the
 * injector once, and each injectMembers call asks every provider for a value and assigns it
 * straight to the fragment's package-private fields. Whether those values are shared or new
 * depends on how each provider is bound.
 */
package ua.cv.westward.nt2.view.interval.list;

import com.squareup.otto.Bus;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class IntervalListFragmentMembersInjector
        implements MembersInjector<IntervalListFragment> {
    private final Provider<ActionRegistry>
            taskManagerProvider;
    private final Provider<Storage>
            storagesProvider;
    private final Provider<Bus>
            busProvider;
    private final Provider<MainActivity.Navigator>
            navigatorProvider;

    @Override
    public void injectMembers(IntervalListFragment instance) {
        // Fails fast with a clear message instead of failing on the first field assignment.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each call pulls a fresh value from every provider, in this fixed order.
        instance.taskManager = taskManagerProvider.get();
        instance.storages = storagesProvider.get();
        instance.bus = busProvider.get();
        instance.navigator = navigatorProvider.get();
    }

    public static MembersInjector<IntervalListFragment> create(
            Provider<ActionRegistry>
                    taskManagerProvider,
            Provider<Storage> storagesProvider,
            Provider<Bus> busProvider,
            Provider<MainActivity.Navigator> navigatorProvider) {
        return
                new IntervalListFragmentMembersInjector(taskManagerProvider, storagesProvider, busProvider, navigatorProvider);
    }

    private IntervalListFragmentMembersInjector(
            Provider<ActionRegistry>
                    taskManagerProvider,
            Provider<Storage> storagesProvider,
            Provider<Bus> busProvider,
            Provider<MainActivity.Navigator> navigatorProvider) {
        // These checks run only when Java assertions are enabled.
        assert taskManagerProvider != null;
        this.taskManagerProvider = taskManagerProvider;
        assert storagesProvider != null;
        this.storagesProvider = storagesProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert navigatorProvider != null;
        this.navigatorProvider = navigatorProvider;
    }
}
