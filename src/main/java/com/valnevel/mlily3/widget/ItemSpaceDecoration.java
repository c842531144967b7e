/*
 * Adds fixed spacing around every RecyclerView item. The constructor converts the dp values to
 * pixels once, using the application context, and getItemOffsets then applies the same left, right
 * and bottom gaps to each item. The item at adapter position 0 also gets extra space on top.
 */
package com.valnevel.mlily3.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valnevel.mlily3.app.AppContext;
import com.valnevel.mlily3.util.MUtil;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {

    private int startAndEnd;
    private int top;
    private int bottom;
    private int extraTop;

    /**
     * 列表设置item的间隔
     * @param startAndEnd 左右间隔
     * @param top 上间隔
     * @param bottom 下间隔
     * @param extraTop 当位于第一位时的额外上间隔
     */
    public ItemSpaceDecoration(int startAndEnd, int top, int bottom, int extraTop) {
        // All four fields hold pixels, not dp, after this conversion.
        this.startAndEnd = MUtil.dp2px(AppContext.get(), startAndEnd);
        this.top = MUtil.dp2px(AppContext.get(), top);
        this.bottom = MUtil.dp2px(AppContext.get(), bottom);
        this.extraTop = MUtil.dp2px(AppContext.get(), extraTop);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Only adapter position 0 gets the extra gap. With top 8 and extraTop 16, the first item
        // is offset by the pixel value of 24dp and every other item by 8dp.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? top + extraTop : top;
        outRect.bottom = bottom;
        outRect.left = startAndEnd;
        outRect.right = startAndEnd;
    }
}
