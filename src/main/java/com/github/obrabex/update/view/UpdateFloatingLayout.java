/*
 * Frame layout that inflates a floating upgrade button by resource name and starts hidden, so
 * another component must make it visible. A tap only logs two events, "home" and then
 * "home_upgradetips_fixed".
 */
package com.github.obrabex.update.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import views.ViewFinder;
import tools.EventLogger;

public class UpdateFloatingLayout extends FrameLayout {
    private ImageButton fabButton;

    public UpdateFloatingLayout(Context context) {
        this(context, null);
    }

    public UpdateFloatingLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public UpdateFloatingLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Must run before setupFab, whose lookup searches this layout's children for the button.
        this.addView(ViewFinder.inflateLayout(context, "yo_fab_update_sp1203"));
        this.setupFab();
    }

    private void setupFab() {
        this.fabButton = (ImageButton) ViewFinder.findViewByName(this, "fab_upgrade_sp1203");
        this.fabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventLogger.logEvent("home");
                EventLogger.logEvent("home_upgradetips_fixed");
            }
        });
        // Hidden on creation; nothing here shows it again.
        this.setVisibility(View.GONE);
    }
}
