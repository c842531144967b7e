/*
 * Animates the height of the layout's last child between zero and its natural height.
 * onFinishInflate collapses that panel. openDrop() measures the panel at the layout's inner width
 * with no height limit and animates up to the measured height, and closeDrop() animates from its
 * current height down to zero. Both go through animateTo, which cancels any running animation,
 * sets the panel's layout height on every frame and reports the open fraction, then reports the
 * final state when the animation ends normally. drawerOpen flips as soon as a move starts, so
 * isDrawerOpen() gives the target state.
 */
package com.valnevel.mlily3.widget.drop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout whose last child is a drop panel: closed it has no height, openDrop() lets it
 * slide down to its full height and closeDrop() folds it up again. The listener hears the open
 * fraction while it moves and the end states.
 */
public class DrawerLayout extends LinearLayout {

    private static final long DURATION = 300L;

    private DrawerStateListener drawerStateListener;
    private boolean drawerOpen = false;
    /**
     * The single animation shared by opening and closing, so a new move can cancel the one still
     * running.
     */
    private ValueAnimator animator;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View panel = getPanel();
        if (panel != null) {
            // Collapses the panel once the inflated children exist, so a freshly inflated layout
            // starts closed.
            panel.getLayoutParams().height = 0;
        }
    }

    public void setDrawerStateListener(DrawerStateListener drawerStateListener) {
        this.drawerStateListener = drawerStateListener;
    }

    public boolean isDrawerOpen() {
        return drawerOpen;
    }

    public void openDrop() {
        View panel = getPanel();
        if (panel == null || drawerOpen) {
            return;
        }
        drawerOpen = true;
        // Measuring with an unspecified height gives the panel's full content height even while
        // its layout height is 0.
        panel.measure(MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // Starts from the current layout height: 0 when closed, or a partial height if a close was
        // interrupted.
        animateTo(panel, panel.getLayoutParams().height, panel.getMeasuredHeight(), true);
    }

    public void closeDrop() {
        View panel = getPanel();
        if (panel == null || !drawerOpen) {
            return;
        }
        drawerOpen = false;
        // Uses the laid-out height because an open panel's layout height is WRAP_CONTENT, not a
        // pixel value.
        animateTo(panel, panel.getHeight(), 0, false);
    }

    private View getPanel() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private void animateTo(final View panel, int from, final int to, final boolean open) {
        if (animator != null) {
            animator.cancel();
        }
        // The fraction's denominator is the open height: the target when opening and the start
        // when closing. It is at least 1, so a zero-height panel does not cause a division by
        // zero. Example: closing from 200, a frame at 50 reports 0.25.
        final int full = Math.max(1, open ? to : from);
        // Clamps the start at 0, so a negative layout-parameter constant passed as from cannot
        // become a start height.
        animator = ValueAnimator.ofInt(Math.max(0, from), to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            int height = (int) animation.getAnimatedValue();
            panel.getLayoutParams().height = height;
            panel.requestLayout();
            if (drawerStateListener != null) {
                drawerStateListener.onDrag(Math.min(1f, (float) height / full));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                // cancel() also triggers onAnimationEnd, so this flag stops a replaced animation
                // from setting WRAP_CONTENT or reporting an end state.
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                if (open) {
                    // Open, the panel follows its content again.
                    panel.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    panel.requestLayout();
                }
                if (drawerStateListener != null) {
                    if (open) {
                        drawerStateListener.onDrawerOpen();
                    } else {
                        drawerStateListener.onDrawerClose();
                    }
                }
            }
        });
        animator.start();
    }
}
