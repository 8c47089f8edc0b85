package ua.cv.westward.nt2.view.history;

import android.support.v4.app.LoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the {@link LoaderManager} of the {@link HistoryFragment2} held by a
 * {@link HistoryFragment2.HistoryFragmentModule}.
 */
public final class HistoryFragmentModule_ProvideFragmentManagerFactory implements Factory
{
    /**
     * Always true, so the null module check in the constructor never runs.
     */
    private static final boolean assertionsOff;


    static
    {
        assertionsOff = true;
    }


    @Override /* Factory */
    public final Object get()
    {
        // Applies LoaderManager.getInstance to the fragment on every call; a null result throws
        // NullPointerException rather than being injected.
        return Preconditions.checkNotNull(LoaderManager.getInstance(module.fragment),
                "Cannot return null from a non-@Nullable @Provides method");
    }


    private final HistoryFragment2.HistoryFragmentModule module;


    private HistoryFragmentModule_ProvideFragmentManagerFactory(HistoryFragment2.HistoryFragmentModule module)
    {
        if (!assertionsOff && module == null) throw new AssertionError();
        this.module = module;
    }

    /**
     * Creates a new instance of this factory.
     *
     * @param module Holds {@link HistoryFragment2} instance.
     *
     * @return A {@link HistoryFragmentModule_ProvideFragmentManagerFactory} instance.
     */
    public static Factory<LoaderManager> create(HistoryFragment2.HistoryFragmentModule module)
    {
        return new HistoryFragmentModule_ProvideFragmentManagerFactory(module);
    }
}
