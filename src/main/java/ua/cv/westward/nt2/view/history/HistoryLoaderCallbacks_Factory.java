package ua.cv.westward.nt2.view.history;

import android.support.v4.app.w;

import ua.cv.westward.nt2.storage.Storage;

public final class HistoryLoaderCallbacks_Factory implements a.a.b_2 {
    private static final boolean $assertionsOff;
    private final javax.a.a_2<Storage> storageProvider;
    private final javax.a.a_2<w> loaderManagerProvider;

    static {
        // Fixed at true, so the null checks below never throw.
        $assertionsOff = true;
    }

    private HistoryLoaderCallbacks_Factory(javax.a.a_2<Storage> storageProvider, javax.a.a_2<w> loaderManagerProvider) {
        if (!$assertionsOff && storageProvider == null) {
            throw new AssertionError();
        } else {
            this.storageProvider = storageProvider;
            if (!$assertionsOff && loaderManagerProvider == null) {
                throw new AssertionError();
            } else {
                this.loaderManagerProvider = loaderManagerProvider;
            }
        }
    }

    @Override
    public final Object a() {
        return new HistoryLoaderCallbacks(this.storageProvider.a(), this.loaderManagerProvider.a());
    }

    public static a.a.b_2<HistoryLoaderCallbacks> create(javax.a.a_2<Storage> storageProvider, javax.a.a_2<w> loaderManagerProvider) {
        return new HistoryLoaderCallbacks_Factory(storageProvider, loaderManagerProvider);
    }
}
