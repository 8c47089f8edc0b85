package ua.cv.westward.nt2.view.about;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the {@link AboutView} of {@link AboutActivityModule}.
 */
public final class AboutActivityModule_ProvideViewFactory implements Factory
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
        // Returns the same activity on every call; a null activity throws NullPointerException
        // with this message instead of injecting null.
        return (AboutView) Preconditions.checkNotNull(module.activity,
                "Cannot return null from a non-@Nullable @Provides method");
    }


    private final AboutActivityModule module;


    private AboutActivityModule_ProvideViewFactory(AboutActivityModule module)
    {
        if (!assertionsOff && module == null) throw new AssertionError();
        this.module = module;
    }

    /**
     * Creates a new instance of this factory.
     *
     * @param module {@link AboutActivityModule} instance.
     *
     * @return A {@link AboutActivityModule_ProvideViewFactory} instance.
     */
    public static Factory<AboutView> create(AboutActivityModule module)
    {
        return new AboutActivityModule_ProvideViewFactory(module);
    }
}
