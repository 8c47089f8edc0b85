/*
 * Adds a few setters over TabLayout and keeps one page change listener attached to whichever pager
 * is current. Both the pager and the listener are remembered. When either is replaced, the old
 * listener is taken off the old pager before the new pairing is made, so a pager never holds a
 * stale listener twice. Calling the setters in either order gives the same result.
 */
package ua.cv.westward.nt2.view.ui.slidingtab;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Tab strip over a ViewPager, built on the design library's TabLayout. A page change listener
 * set before or after the pager is attached reaches the pager.
 */
public class SlidingTabLayout extends TabLayout {

    /**
     * The pager the listener is attached to; it stays null until setViewPager is called.
     */
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        super(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Tabs share the strip's width equally, as when the strip sits in an action bar.
     */
    public void useDefaultTabLayout() {
        setTabMode(MODE_FIXED);
        setTabGravity(GRAVITY_FILL);
    }

    public void setSelectedIndicatorColors(int color) {
        setSelectedTabIndicatorColor(color);
    }

    /**
     * Makes one tab per pager page, titled by the adapter's page titles.
     */
    public void setViewPager(ViewPager viewPager) {
        // Takes the listener off the pager being replaced, so that pager stops reporting to it.
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        setupWithViewPager(viewPager);
        if (pageChangeListener != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Passing null removes the current listener and leaves none attached.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        if (viewPager != null && listener != null) {
            viewPager.addOnPageChangeListener(listener);
        }
    }
}
