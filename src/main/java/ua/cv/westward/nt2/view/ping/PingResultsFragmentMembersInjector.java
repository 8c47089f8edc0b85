/*
 * Fills PingResultsFragment's three package-private injected fields from Dagger providers. create
 * builds the injector, and each injectMembers call takes a value from every provider and writes it
 * into the bus, tasks and storage fields. A null instance throws NullPointerException, while null
 * providers are caught only when assertions are enabled.
 */
package ua.cv.westward.nt2.view.ping;

import com.squareup.otto.Bus;

import javax.inject.Provider;

import dagger.MembersInjector;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

public final class PingResultsFragmentMembersInjector implements MembersInjector<PingResultsFragment> {

    private final Provider<Bus> busProvider;

    private final Provider<ActionRegistry> tasksProvider;

    private final Provider<Storage> storageProvider;

    @Override
    public void injectMembers(PingResultsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Assigned before the fragment's onResume registers on the bus, because injection runs in
        // onActivityCreated.
        instance.bus = busProvider.get();
        instance.tasks = tasksProvider.get();
        instance.storage = storageProvider.get();
    }

    private PingResultsFragmentMembersInjector(Provider<Bus> busProvider,
            Provider<ActionRegistry> tasksProvider,
            Provider<Storage> storageProvider) {
        assert busProvider != null;
        this.busProvider = busProvider;
        assert tasksProvider != null;
        this.tasksProvider = tasksProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
    }

    public static MembersInjector<PingResultsFragment> create(Provider<Bus> busProvider,
            Provider<ActionRegistry> tasksProvider,
            Provider<Storage> storageProvider) {
        return new PingResultsFragmentMembersInjector(busProvider,
                tasksProvider,
                storageProvider);
    }

}
