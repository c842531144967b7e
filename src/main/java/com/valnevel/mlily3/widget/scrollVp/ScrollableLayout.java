package com.valnevel.mlily3.widget.scrollVp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the page below it
 * scrolls. Dragging up first moves the header out (until the layout is "sticky"); dragging down
 * brings it back once the page (see ScrollableHelper) is at its top. As the callback of a
 * SwipeRefreshLayout it lets pull-to-refresh start only with the header fully shown and the page
 * at its top.
 */
public class ScrollableLayout extends LinearLayout implements SwipeRefreshLayout.OnChildScrollUpCallback {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private final int mMaximumVelocity;
    private VelocityTracker mVelocityTracker;

    private int mCurY = 0;
    private int mMaxY = 0;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mVerticalDrag;
    private boolean mSelfScrolling;
    private OnScrollListener onScrollListener;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * The header is scrolled fully out.
     */
    public boolean isSticky() {
        return mCurY >= mMaxY;
    }

    /**
     * The header is fully shown.
     */
    public boolean isHeadTop() {
        return mCurY <= 0;
    }

    /**
     * Brings the page to its top and the header fully back.
     */
    public void scrollToTop() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        mHelper.scrollToTop();
        scrollTo(0, 0);
    }

    @Override
    public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
        return !isHeadTop() || !mHelper.isTop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            mMaxY = header.getMeasuredHeight();
        }
        // The layout is taller than its parent by the header, so once the header is out the rest
        // fills the parent.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + mMaxY, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mVerticalDrag = false;
                mSelfScrolling = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = mLastY - y;
                mLastY = y;
                if (!mVerticalDrag) {
                    float moveY = Math.abs(y - mDownY);
                    mVerticalDrag = moveY > mTouchSlop && moveY > Math.abs(x - mDownX);
                }
                if (mVerticalDrag && ((dy > 0 && !isSticky()) || (dy < 0 && !isHeadTop() && mHelper.isTop()))) {
                    if (!mSelfScrolling) {
                        mSelfScrolling = true;
                        // The children lose this gesture while the header moves.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    scrollBy(0, (int) dy);
                    return true;
                }
                if (mSelfScrolling) {
                    // The header reached an end: the rest of the drag goes to the page again.
                    mSelfScrolling = false;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(down);
                    down.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean selfScrolling = mSelfScrolling;
                mSelfScrolling = false;
                if (selfScrolling && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    float velocityY = mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinimumVelocity) {
                        mScroller.fling(0, mCurY, 0, (int) -velocityY, 0, 0, 0, mMaxY);
                        postInvalidateOnAnimation();
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (selfScrolling) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(0, mCurY + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        int toY = Math.max(0, Math.min(mMaxY, y));
        mCurY = toY;
        super.scrollTo(0, toY);
        if (onScrollListener != null) {
            onScrollListener.onScroll(toY, mMaxY);
        }
    }
}
