/*
 * Starts UpdateActivity under Robolectric and reads its views by resource name through ViewFinder.
 * The first test checks the texts on offer and that the update button starts an ACTION_VIEW intent
 * for the configured base URL with request code 1001. The second test checks that close finishes
 * the activity.
 */
package com.github.obrabex.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.util.AppConfig;
import views.ViewFinder;

@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {

    private TextView text(UpdateActivity activity, String name) {
        return (TextView) ViewFinder.findViewByName(activity.getWindow().getDecorView(), name);
    }

    @Test
    public void showsTheOfferAndTheUpdateButtonOpensTheSite() {
        // The URL is only compared with the data of the started intent; Robolectric records the
        // intent and opens nothing.
        AppConfig.setBaseUrl("http://127.0.0.1:9/site");
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertEquals("A new version is available", text(activity, "title_sp1203").getText().toString());
        assertEquals("Update", text(activity, "nav_title_sp1203").getText().toString());
        assertEquals("Update now", text(activity, "update_sp1203").getText().toString());

        text(activity, "update_sp1203").performClick();
        // The button is expected to call startActivityForResult, so the intent is read together
        // with its request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1001, started.requestCode);
        assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
        assertEquals("http://127.0.0.1:9/site", started.intent.getDataString());
    }

    @Test
    public void closeFinishes() {
        ActivityController<UpdateActivity> controller = Robolectric.buildActivity(UpdateActivity.class).setup();
        ViewFinder.findViewByName(controller.get().getWindow().getDecorView(), "close_sp1203").performClick();
        assertTrue(controller.get().isFinishing());
    }
}
