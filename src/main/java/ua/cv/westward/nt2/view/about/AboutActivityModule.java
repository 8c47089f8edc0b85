package ua.cv.westward.nt2.view.about;

/**
 * Dagger module for {@link AboutActivity}.
 */
public final class AboutActivityModule
{
    /**
     * The activity that the view factory returns as AboutView.
     */
    final AboutActivity activity;


    /**
     * Constructor.
     *
     * @param activity {@link AboutActivity} instance for injection.
     */
    public AboutActivityModule(AboutActivity activity)
    {
        this.activity = activity;
    }
}
