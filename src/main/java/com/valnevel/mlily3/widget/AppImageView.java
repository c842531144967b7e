/*
 * An image view that resets its image alpha each time its drawable state changes, which dims it
 * while it is pressed or disabled.
 */
package com.valnevel.mlily3.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The app's image view; a pressed or disabled view is drawn half transparent.
 */
public class AppImageView extends AppCompatImageView {

    public AppImageView(Context context) {
        this(context, null);
    }

    public AppImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Only clickable views react, and a view that is not clickable keeps whatever alpha it was
        // given. 0x80 is about half of 0xff, which is fully opaque.
        if (isClickable()) {
            setImageAlpha(isPressed() || !isEnabled() ? 0x80 : 0xff);
        }
    }
}
