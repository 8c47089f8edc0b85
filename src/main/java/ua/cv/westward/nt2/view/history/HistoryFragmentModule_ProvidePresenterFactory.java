package ua.cv.westward.nt2.view.history;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the {@link HistoryView} of a {@link HistoryFragment2.HistoryFragmentModule}.
 */
public final class HistoryFragmentModule_ProvidePresenterFactory implements Factory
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
        // Returns the module's fragment as the HistoryView, the same one on every call; null
        // throws NullPointerException with this message.
        return (HistoryView) Preconditions.checkNotNull(module.fragment,
                "Cannot return null from a non-@Nullable @Provides method");
    }


    private final HistoryFragment2.HistoryFragmentModule module;


    private HistoryFragmentModule_ProvidePresenterFactory(
            HistoryFragment2.HistoryFragmentModule module)
    {
        if (!assertionsOff && module == null) throw new AssertionError();
        this.module = module;
    }

    /**
     * Creates a new instance of this provider.
     *
     * @param module module holding the {@link HistoryFragment2} instance.
     *
     * @return A {@link HistoryFragmentModule_ProvidePresenterFactory} instance.
     */
    public static Factory<HistoryView> create(
            HistoryFragment2.HistoryFragmentModule module)
    {
        return new HistoryFragmentModule_ProvidePresenterFactory(module);
    }
}
