package com.valnevel.mlily3.ui.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a placeholder row that shows no data.
 */
public class EmptyHolder extends RecyclerView.ViewHolder {

    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
