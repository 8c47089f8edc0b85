package ua.cv.westward.nt2.view.about;

import dagger.internal.Factory;
import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;

/**
 * Creates {@link AboutPresenter} instances.
 */
public final class AboutPresenter_Factory implements Factory
{
    /**
     * Every call builds a new presenter from the providers' current values.
     */
    @Override /* Factory */
    public final Object get()
    {
        return new AboutPresenter(viewProvider.get(),
                dataStoreProvider.get(),
                busProvider.get());
    }


    /**
     * Providers are stored rather than resolved, so nothing is looked up until get is called.
     */
    private final Provider<AboutView> viewProvider;
    private final Provider<ActionRegistry> dataStoreProvider;
    private final Provider<com.squareup.otto.Bus> busProvider;


    private AboutPresenter_Factory(Provider<AboutView> viewProvider,
            Provider<ActionRegistry> dataStoreProvider,
            Provider<com.squareup.otto.Bus> busProvider)
    {
        if (!assertionsOff && viewProvider == null) throw new AssertionError();
        this.viewProvider = viewProvider;
        if (!assertionsOff && dataStoreProvider == null) throw new AssertionError();
        this.dataStoreProvider = dataStoreProvider;
        if (!assertionsOff && busProvider == null) throw new AssertionError();
        this.busProvider = busProvider;
    }

    /**
     * Creates a new instance of this factory.
     *
     * @param viewProvider Provider for {@link AboutView} instances.
     * @param dataStoreProvider Provider for {@link ActionRegistry} instances.
     * @param busProvider Provider for event bus instances.
     *
     * @return A {@link ua.cv.westward.nt2.view.about.AboutPresenter_Factory} instance.
     */
    public static Factory<AboutPresenter> create(
            Provider<AboutView> viewProvider,
            Provider<ActionRegistry> dataStoreProvider,
            Provider<com.squareup.otto.Bus> busProvider)
    {
        return new AboutPresenter_Factory(viewProvider, dataStoreProvider, busProvider);
    }

    /**
     * Always true, so none of the constructor's null checks ever run; a null provider fails only
     * in get.
     */
    private static final boolean assertionsOff;


    static
    {
        assertionsOff = true;
    }
}
