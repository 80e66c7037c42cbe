/*
 * Checks that picking German on the language screen saves "de" in AppConfig and on the application
 * object, and that the picker finishes and reopens settings. A Home screen that was already open
 * is recreated in the new locale and shows German text, the server language is saved once the
 * request returns, and the back key on settings goes to Home.
 */
package com.evdabex.app.hmmvp.allfunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.hmmvp.main.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.util.AppConfig;

public class LanguageTest extends ServerTest {
    @Test
    public void aPickedLanguageIsKeptEveryScreenFollowsAndTheServerIsToldOnce() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity before = home.get();
        SwitchLanguageActivity pick = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();
        click(pick, R.id.ib_deyu);
        assertEquals("de", AppConfig.getLanguage());
        assertEquals("de", HMApplication.getInstance().language);
        assertTrue(pick.isFinishing());
        assertEquals(SettingActivity.class.getName(), nextScreen(pick));
        // Home was opened before the pick; a different instance now means the pick recreated it
        // instead of leaving the old one.
        assertNotSame(before, home.get());
        assertEquals("de", home.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Empfohlen", ((TextView) home.get().findViewById(R.id.tv_home)).getText().toString());
        // The server is told asynchronously, so the test waits for the saved "server_language"
        // value rather than reading it right away.
        waitUntil(() -> "de".equals(AppConfig.prefs().getString("server_language", "")));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("Einstellungen", ((TextView) settings.findViewById(R.id.nf_history_dtitle_tv)).getText().toString());
        settings.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(HomeActivity.class.getName(), nextScreen(settings));
    }
}
