package com.valnevel.mlily3.widget.scrollVp;

import android.view.View;

/**
 * Knows the scrollable view of the page now shown under a ScrollableLayout's header.
 */
public class ScrollableHelper {

    private ScrollableContainer mCurrentScrollableContainer;

    /**
     * A page that scrolls under the header.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        this.mCurrentScrollableContainer = scrollableContainer;
    }

    private View getScrollableView() {
        if (mCurrentScrollableContainer == null) {
            return null;
        }
        return mCurrentScrollableContainer.getScrollableView();
    }

    /**
     * True when the page's view is scrolled to its top (or there is none).
     */
    public boolean isTop() {
        View view = getScrollableView();
        return view == null || !view.canScrollVertically(-1);
    }

    /**
     * Scrolls the page's view back to its top.
     */
    public void scrollToTop() {
        View view = getScrollableView();
        if (view != null) {
            view.scrollTo(0, 0);
        }
    }
}
