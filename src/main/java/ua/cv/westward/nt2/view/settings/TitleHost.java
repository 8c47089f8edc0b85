/*
 * Lets a settings fragment set its host's title from a string resource id.
 */
package ua.cv.westward.nt2.view.settings;

public interface TitleHost {
    void setTitleRes(int res);
}
