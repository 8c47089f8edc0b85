/*
 * Fills PingHostsFragment's three package-private injected fields from Dagger providers. create
 * builds the injector, and each injectMembers call takes a value from every provider and writes it
 * straight into the fields, which is why they are not private. A null instance throws
 * NullPointerException.
 */
package ua.cv.westward.nt2.view.ping;

import javax.inject.Provider;

import dagger.MembersInjector;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class PingHostsFragmentMembersInjector implements MembersInjector<PingHostsFragment> {

    private final Provider<ActionRegistry> tasksProvider;

    private final Provider<Storage> storageProvider;

    private final Provider<MainActivity.ActionModeHelper> actionModeProvider;

    @Override
    public void injectMembers(PingHostsFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The fields are assigned in the order tasks, storage, then actionModeController; the
        // fragment uses them only after inject returns in onActivityCreated.
        instance.tasks = tasksProvider.get();
        instance.storage = storageProvider.get();
        instance.actionModeController = actionModeProvider.get();
    }

    private PingHostsFragmentMembersInjector(Provider<ActionRegistry> tasksProvider,
            Provider<Storage> storageProvider,
            Provider<MainActivity.ActionModeHelper> actionModeProvider) {
        // These null checks fire only when Java assertions are enabled; otherwise a null provider
        // fails later, in injectMembers.
        assert tasksProvider != null;
        this.tasksProvider = tasksProvider;
        assert storageProvider != null;
        this.storageProvider = storageProvider;
        assert actionModeProvider != null;
        this.actionModeProvider = actionModeProvider;
    }

    public static MembersInjector<PingHostsFragment> create(Provider<ActionRegistry> tasksProvider,
            Provider<Storage> storageProvider,
            Provider<MainActivity.ActionModeHelper> actionModeProvider) {
        return new PingHostsFragmentMembersInjector(tasksProvider,
                storageProvider,
                actionModeProvider);
    }

}
