package ua.cv.westward.nt2.view.about;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Injects members of {@link AboutActivity}.
 */
public final class AboutActivity_MembersInjector implements MembersInjector
{
    /**
     * Always true, so the constructor's null check never runs and a null provider only shows up
     * when injectMembers calls get.
     */
    private static final boolean assertionsOff;


    static
    {
        assertionsOff = true;
    }


    @Override /* MembersInjector */
    public final void injectMembers(Object instance)
    {
        // A null instance throws NullPointerException rather than failing later on field access.
        AboutActivity activity = (AboutActivity) instance;
        if (activity == null) throw new NullPointerException("Cannot inject members into a null reference");

        // Each call asks the provider again, so whether the presenter is new or shared depends on
        // the provider.
        activity.presenter = presenterProvider.get();
    }


    private final Provider<AboutPresenter> presenterProvider;


    private AboutActivity_MembersInjector(Provider<AboutPresenter> presenterProvider)
    {
        if (!assertionsOff && presenterProvider == null) throw new AssertionError();
        this.presenterProvider = presenterProvider;
    }

    /**
     * Creates a new instance of this injector.
     *
     * @param presenterProvider Provider for {@link AboutPresenter} objects.
     *
     * @return A {@link AboutActivity_MembersInjector} instance.
     */
    public static MembersInjector<AboutActivity> create(
            Provider<AboutPresenter> presenterProvider)
    {
        return new AboutActivity_MembersInjector(presenterProvider);
    }
}
