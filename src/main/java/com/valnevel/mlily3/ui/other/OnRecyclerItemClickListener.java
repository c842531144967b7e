package com.valnevel.mlily3.ui.other;

import android.view.View;

/**
 * Click on a list item, or on a view inside it; view is the view clicked.
 */
public interface OnRecyclerItemClickListener {

    void onItemClick(View view, int position);
}
