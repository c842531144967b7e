package com.valnevel.mlily3.ui.base;

import android.view.View;

import com.valnevel.mlily3.widget.scrollVp.ScrollableHelper;

/**
 * A report page inside the scrollable header layout; its root view (a ScrollView) is what the
 * layout scrolls once the header is gone.
 */
public abstract class BaseScrollAbleFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer {

    @Override
    public View getScrollableView() {
        return getView();
    }
}
