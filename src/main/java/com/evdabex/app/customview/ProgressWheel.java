/*
 * An indeterminate busy spinner when inflated from layout XML, which uses the attribute
 * constructor; built in code, it keeps ProgressBar's default mode.
 */
package com.evdabex.app.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The app's busy spinner.
 */
public class ProgressWheel extends ProgressBar {
    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
