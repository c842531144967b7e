package com.valnevel.mlily3.widget.drop;

/**
 * State of a drop panel: fully open, fully closed, and the open fraction (0..1) while it moves.
 */
public interface DrawerStateListener {

    void onDrawerOpen();

    void onDrawerClose();

    void onDrag(float percent);
}
