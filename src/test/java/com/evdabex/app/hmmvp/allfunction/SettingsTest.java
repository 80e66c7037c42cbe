/*
 * Drives the settings screen through its rows: each toggle flips on a tap and keeps its new value
 * when a new SettingActivity is built, a tap on the switch itself saves too, and the title back
 * after a night mode change restarts Home in a cleared task. The last test covers clearing the
 * cache, showing and copying the ID, opening the install folder, going to the language screen and
 * switching the theme, which recreates Home and restarts settings.
 */
package com.evdabex.app.hmmvp.allfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.hmmvp.main.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import common.ThemeUtil;

public class SettingsTest extends ServerTest {
    private static boolean on(SettingActivity s, int id) {
        return ((CompoundButton) s.findViewById(id)).isChecked();
    }

    @Test
    public void eachToggleFlipsAndIsKeptAcrossARestart() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each pair is a row the user taps and the switch that shows its value.
        int[][] rows = {{R.id.mSettingNetworkFl, R.id.mSettingNetworkSwitch}, {R.id.mSettingsInstallFl, R.id.mSettingsAutoInstallSwitch},
                {R.id.setting_download_push, R.id.downpush_switch}};
        boolean[] before = new boolean[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // The starting value is recorded per switch, so the test holds whatever defaults the
            // app starts with.
            before[i] = on(s, rows[i][1]);
            click(s, rows[i][0]);
            assertEquals(!before[i], on(s, rows[i][1]));
        }
        boolean bar = on(s, R.id.work_notification_switch);
        click(s, R.id.setting_work_notification);
        // When the work notification switch was on, a dialog appears first and pressing its
        // negative button is what lets the switch flip.
        if (bar) {
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
        }
        assertEquals(!bar, on(s, R.id.work_notification_switch));

        // A new screen reads the values back from storage, so each switch must still show the
        // flipped value.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++) {
            assertEquals(!before[i], on(again, rows[i][1]));
        }
        assertEquals(!bar, on(again, R.id.work_notification_switch));

        // a tap on a switch itself goes to its row, which saves it
        layout(again);
        for (int[] row : rows) {
            View knob = again.findViewById(row[1]);
            int[] at = new int[2];
            knob.getLocationInWindow(at);
            // The tap lands on the centre of the switch in window coordinates, which needs the
            // layout above; DOWN then UP at the same point makes a click.
            float x = at[0] + knob.getWidth() / 2f, y = at[1] + knob.getHeight() / 2f;
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                again.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            }
            idle();
        }
        SettingActivity third = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < rows.length; i++) {
            // After two flips, one by the row and one by the switch, every value is back to where
            // it started.
            assertEquals(before[i], on(third, rows[i][1]));
        }
    }

    @Test
    public void theTitleBackAfterANightModeChangeStartsHomeInANewTask() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class, new Intent().putExtra("isChangeNight", true)).setup().get();
        click(s, R.id.nf_history_dtitle_back);
        Intent home = shadowOf(s).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Only the two flags are masked out, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void cacheUidFolderLanguageAndThemeActions() throws Exception {
        // The secure ANDROID_ID is set before the screen is built so the ID row shows this value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity first = home.get();
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();

        File junk = new File(s.getCacheDir(), "junk.bin");
        // A 4096-byte file in the cache dir gives clearing something to delete.
        Files.write(junk.toPath(), new byte[4096]);
        click(s, R.id.mSettingsClearFl);
        waitUntil(() -> s.getString(R.string.nf_cleared).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(junk.exists());
        // After clearing, the size label shows "0 B".
        assertEquals("0 B", ((TextView) s.findViewById(R.id.mSettingsClearSzie)).getText().toString());

        assertEquals("a1b2c3d4", ((TextView) s.findViewById(R.id.nf_uid)).getText().toString());
        click(s, R.id.copy_uid_fl);
        ClipboardManager clip = (ClipboardManager) s.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(((TextView) s.findViewById(R.id.nf_uid)).getText().toString(), clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(s, R.id.mSettingsInstallPathFl);
        Intent folder = shadowOf(s.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, folder.getAction());
        // The install folder is opened with ACTION_VIEW and the "resource/folder" type.
        assertEquals("resource/folder", folder.getType());

        click(s, R.id.settings_laguage_fl);
        assertEquals(SwitchLanguageActivity.class.getName(), nextScreen(s));

        int mode = ThemeUtil.getThemeMode();
        SettingActivity t = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(t, R.id.sidebar_theme);
        // The theme mode toggles between 0 and 1: 0 becomes 1, and any other value becomes 0.
        assertEquals(mode == 0 ? 1 : 0, ThemeUtil.getThemeMode());
        assertNotSame(first, home.get());
        assertTrue(t.isFinishing());
        // The settings screen finishes and starts itself again to pick up the new theme.
        assertEquals(SettingActivity.class.getName(), nextScreen(t));
    }
}
