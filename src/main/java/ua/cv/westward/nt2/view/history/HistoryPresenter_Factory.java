package ua.cv.westward.nt2.view.history;

import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;

/**
 * Builds a HistoryPresenter from five providers, one new presenter per call.
 */
public final class HistoryPresenter_Factory implements a.a.b_2 {
    private static final boolean $assertionsOff;
    private final javax.a.a_2<HistoryLoaderCallbacks> callbacksProvider;
    private final javax.a.a_2<HistoryView> viewProvider;
    private final javax.a.a_2<ActionRegistry> locatorProvider;
    private final javax.a.a_2<Storage> storageProvider;
    private final javax.a.a_2<com.d.a.b_2> busProvider;

    static {
        // Fixed at true, so none of the null checks in the constructor throw.
        $assertionsOff = true;
    }

    private HistoryPresenter_Factory(javax.a.a_2<HistoryLoaderCallbacks> callbacksProvider, javax.a.a_2<HistoryView> viewProvider, javax.a.a_2<ActionRegistry> locatorProvider, javax.a.a_2<Storage> storageProvider, javax.a.a_2<com.d.a.b_2> busProvider) {
        if (!$assertionsOff && callbacksProvider == null) {
            throw new AssertionError();
        } else {
            this.callbacksProvider = callbacksProvider;
            if (!$assertionsOff && viewProvider == null) {
                throw new AssertionError();
            } else {
                this.viewProvider = viewProvider;
                if (!$assertionsOff && locatorProvider == null) {
                    throw new AssertionError();
                } else {
                    this.locatorProvider = locatorProvider;
                    if (!$assertionsOff && storageProvider == null) {
                        throw new AssertionError();
                    } else {
                        this.storageProvider = storageProvider;
                        if (!$assertionsOff && busProvider == null) {
                            throw new AssertionError();
                        } else {
                            this.busProvider = busProvider;
                        }
                    }
                }
            }
        }
    }

    @Override
    public final Object a() {
        // The providers are queried in the same order as the constructor parameters.
        HistoryLoaderCallbacks callbacks = this.callbacksProvider.a();
        HistoryView view = this.viewProvider.a();
        ActionRegistry locator = this.locatorProvider.a();
        // The storage is obtained but not passed on to the presenter
        this.storageProvider.a();
        com.d.a.b_2 bus = this.busProvider.a();
        // The presenter constructor reads the view's bundle and the stored config, so both must be
        // available at this point.
        return new HistoryPresenter(callbacks, view, locator, bus);
    }

    /**
     * The constructor is private, so this is the only way to build the factory.
     */
    public static a.a.b_2<HistoryPresenter> create(javax.a.a_2<HistoryLoaderCallbacks> callbacksProvider, javax.a.a_2<HistoryView> viewProvider, javax.a.a_2<ActionRegistry> locatorProvider, javax.a.a_2<Storage> storageProvider, javax.a.a_2<com.d.a.b_2> busProvider) {
        return new HistoryPresenter_Factory(callbacksProvider, viewProvider, locatorProvider, storageProvider, busProvider);
    }
}
