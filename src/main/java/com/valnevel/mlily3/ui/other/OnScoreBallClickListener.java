package com.valnevel.mlily3.ui.other;

/**
 * Click on a day's score ball; date is yyyy-MM-dd.
 */
public interface OnScoreBallClickListener {

    void onClick(String date);
}
