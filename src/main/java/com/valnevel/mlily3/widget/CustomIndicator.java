/*
 * Follows a RecyclerView through a scroll listener and draws a centred row of dots. update runs
 * only from setRecyclerView and from the listener, so the list it reads is always set. Each run
 * recounts the adapter's items, moves the highlight to the first visible position and invalidates
 * the view. onMeasure sets the height to one dot plus padding, and onDraw lays the dots out from
 * count, radius and gap.
 */
package com.valnevel.mlily3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.valnevel.mlily3.R;
import com.valnevel.mlily3.util.MUtil;

/**
 * Row of dots under a horizontal list, one per item; the dot of the first visible item is
 * highlighted. Hidden while the list holds fewer than two items.
 */
public class CustomIndicator extends View {

    private RecyclerView recyclerView;
    private Paint paint;
    private int normalColor;
    private int selectedColor;
    private int radius;
    private int gap;
    private int count;
    /**
     * Index of the highlighted dot. update keeps it within 0..count-1, and it is 0 when the list
     * is empty.
     */
    private int current;

    /**
     * Scrolling is the only automatic trigger, so a data change without a scroll needs another
     * setRecyclerView call.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            update();
        }
    };

    public CustomIndicator(Context context) {
        this(context, null);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        normalColor = getResources().getColor(R.color.grey_3);
        selectedColor = getResources().getColor(R.color.purple_3);
        radius = MUtil.dp2px(context, 3);
        gap = MUtil.dp2px(context, 8);
    }

    /**
     * Follows the given list; calling it again (after the data changed) recounts the dots.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        // Detaching from the previous list first stops that list from still driving this
        // indicator.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        update();
    }

    private void update() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        count = adapter == null ? 0 : adapter.getItemCount();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Other layout managers leave the highlight where it was.
        if (manager instanceof LinearLayoutManager) {
            int first = ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
            // NO_POSITION, for example before anything is laid out, keeps the last highlight.
            if (first != RecyclerView.NO_POSITION) {
                current = first;
            }
        }
        // Clamps the highlight after the list shrinks. With current 5 and count 3 it moves to 2,
        // and with count 0 it becomes 0.
        if (current >= count) {
            current = Math.max(0, count - 1);
        }
        // INVISIBLE rather than GONE keeps the row's space in the layout.
        setVisibility(count > 1 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is one dot diameter plus vertical padding, adjusted by the parent's spec. Width
        // always takes the spec's size.
        int height = resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count < 2) {
            return;
        }
        // Example: count 4, radius 3px and gap 8px give 4·6 + 3·8 = 48px, which is centred by
        // starting the first dot at (width − 48)/2 + radius.
        float total = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + gap;
        }
    }
}
