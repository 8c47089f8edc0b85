/*
 * Injects AboutActivity; onCreate obtains one and calls inject first.
 */
package ua.cv.westward.nt2.view.about;

public interface AboutMembersInjector
{
    void inject(AboutActivity activity);
}
