/*
 * A compat button whose constructors all end in the three-argument one, which turns off the
 * all-caps transform.
 */
package com.valnevel.mlily3.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * The app's button: its text keeps the case it is given.
 */
public class AppButton extends AppCompatButton {

    public AppButton(Context context) {
        this(context, null);
    }

    public AppButton(Context context, AttributeSet attrs) {
        // Passes the appcompat buttonStyle attribute so an inflated AppButton picks up the theme's
        // button style.
        this(context, attrs, android.support.v7.appcompat.R.attr.buttonStyle);
    }

    public AppButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setAllCaps(false);
    }
}
