/*
 * Full-screen upgrade prompt. The layout is inflated by resource name through ViewFinder, its
 * texts are filled from UpdateTexts, and open and close animations are suppressed. Close just
 * finishes. The update button passes request code 1001 and UpdateNavigator's target to
 * UpdateNavigator.startUpdate, then logs an event.
 */
package com.github.obrabex.update;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tools.EventLogger;
import views.ViewFinder;

import upgrade.UpdateTexts;
import upgrade.UpdateNavigator;

public class UpdateActivity extends Activity {
    /**
     * Views are found by name, so every name must exist in the inflated layout; a missing one
     * gives null and a NullPointerException on the next call.
     */
    private void bindViews(View viewRoot) {
        TextView tvNavTitle = (TextView) ViewFinder.findViewByName(viewRoot, "nav_title_sp1203");
        View ivClose = ViewFinder.findViewByName(viewRoot, "close_sp1203");
        TextView tvTitle = (TextView) ViewFinder.findViewByName(viewRoot, "title_sp1203");
        TextView tvDesc = (TextView) ViewFinder.findViewByName(viewRoot, "desc_sp1203");

        tvNavTitle.setText(UpdateTexts.getNavTitle());
        tvTitle.setText(UpdateTexts.getTitle());
        tvDesc.setText(UpdateTexts.getDescription());

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tvUpdate = (TextView) ViewFinder.findViewByName(viewRoot, "update_sp1203");
        tvUpdate.setText(UpdateTexts.getButtonText());
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is not finished here, so it remains underneath whatever startUpdate
                // opens.
                UpdateNavigator.startUpdate(UpdateActivity.this, 1001, UpdateNavigator.getUpdateTarget());
                EventLogger.logEvent("page_upgradetips_x");
            }
        });
    }

    /**
     * Toggles only the light-status-bar bit and keeps every other system UI flag; light = true
     * asks for dark status icons over a light background.
     */
    public void setLightStatusBar(Window window, boolean light) {
        View decorView = window.getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (light) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * Matches onCreate: no exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the opening transition is also suppressed.
        this.overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        // Lets the window lay out under the status bar, which is why the bar's icon colour is set
        // next.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.setLightStatusBar(window, true);

        View viewRoot = ViewFinder.inflateLayout(this, "update_single_layout_sp1203");
        this.setContentView(viewRoot);
        // Must come after setContentView, because bindViews searches the inflated root.
        this.bindViews(viewRoot);
    }
}
