package com.evdabex.app.hmmvp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.dialog.DonateDialog;
import com.evdabex.app.hmmvp.allfunction.downloads.DownloadActivity;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends ServerTest {
    private static String next(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void tabsShortcutsBadgeAndBack() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.ll_maintab_minigame).performClick();
        waitUntil(() -> {
            View tab = home.getSupportFragmentManager().findFragmentByTag("minigame") == null ? null
                    : home.getSupportFragmentManager().findFragmentByTag("minigame").getView();
            return tab != null && ((RecyclerView) tab.findViewById(R.id.tab_list)).getAdapter().getItemCount() > 0;
        });
        home.findViewById(R.id.ll_maintab_100work).performClick();
        idle();
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("100working"));

        click(home, R.id.ll_search);
        assertEquals(SearchResultActivity.class.getName(), next(home));
        click(home, R.id.iv_search);
        assertEquals(DonateDialog.class.getName(), next(home));
        click(home, R.id.settinglayout);
        assertEquals(MeAndSetActivity.class.getName(), next(home));

        HMApplication.getInstance().downloadCount = 2;
        click(home, R.id.downloadlayout);
        assertEquals(DownloadActivity.class.getName(), next(home));
        assertEquals(0, HMApplication.getInstance().downloadCount);

        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
    }
}
