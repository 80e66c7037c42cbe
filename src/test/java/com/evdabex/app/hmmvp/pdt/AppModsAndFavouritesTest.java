/*
 * Opens the app main page for a package, waits until each of its three pager tabs has rows, and
 * then follows its controls: a mod row, the video play button, share and the favourite toggle. The
 * favourite is checked both on the server and in the collect screen. That screen is paused while
 * the favourite is removed and must show its empty view after it resumes.
 */
package com.evdabex.app.hmmvp.pdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.EvdaBex;
import com.evdabex.app.hmmvp.pdt.appmain.APPMainActivity;
import com.evdabex.app.hmmvp.usersystem.collect.MyCollectActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AppModsAndFavouritesTest extends ServerTest {
    /**
     * Selects a pager page without animation, lays out, and looks up the fragment by the "f" plus
     * position tag that ViewPager2 gives its fragments when item ids equal positions. Returns null
     * until that fragment has a view, and tab 2 keeps its list under l_recycler rather than
     * tab_list.
     */
    private static RecyclerView tab(APPMainActivity page, int position) {
        ((ViewPager2) page.findViewById(R.id.view_page2)).setCurrentItem(position, false);
        layout(page);
        Fragment f = page.getSupportFragmentManager().findFragmentByTag("f" + position);
        return f == null || f.getView() == null ? null : f.getView().findViewById(position == 2 ? R.id.l_recycler : R.id.tab_list);
    }

    /**
     * Sums favourites across every owner on the server, so the count does not depend on which
     * owner key the app used.
     */
    private int favourites() {
        return server.favourites.byOwner.values().stream().mapToInt(Map::size).sum();
    }

    @Test
    public void theModsPageTabsFillItsVideoPlaysItSharesAndItsFavouriteIsListedUntilRemoved() {
        server.reviews.add("bob", "com.demo.skyracer", "4", "great");
        EvdaBex app = new EvdaBex();
        app.setPackagename("com.demo.skyracer");
        app.setAppname("Sky Racer");
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotapp", app);
        APPMainActivity page = Robolectric.buildActivity(APPMainActivity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        for (int i = 0; i < 3; i++) {
            final int t = i;
            // A pager tab is only created once it is selected, so the wait re-selects it on each
            // check. t is copied because the lambda needs an effectively final value.
            waitUntil(() -> tab(page, t) != null && tab(page, t).getAdapter() != null && tab(page, t).getAdapter().getItemCount() > 0);
        }
        RecyclerView latest = tab(page, 0);
        latest.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent mod = shadowOf(page).getNextStartedActivity();
        assertEquals(ModPdtActivity.class.getName(), mod.getComponent().getClassName());
        // A mod opened from this list carries frommodlist set to true.
        assertTrue(mod.getBooleanExtra("frommodlist", false));

        assertTrue(shown(page, R.id.fl_video));
        click(page, R.id.iv_play);
        // Play passes the server's video URL for the package as viewlink.
        assertEquals(server.url() + "/video/com.demo.skyracer", shadowOf(page).getNextStartedActivity().getStringExtra("viewlink"));
        click(page, R.id.iv_share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivity().getAction());

        // The favourite icon only gets its click listener later, so a tap before that would do
        // nothing.
        waitUntil(() -> page.findViewById(R.id.iv_favorite).hasOnClickListeners());
        click(page, R.id.iv_favorite);
        waitUntil(() -> page.getString(R.string.Collected_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, favourites());

        // The controller is kept so the collect screen can be paused and resumed around the
        // removal.
        ActivityController<MyCollectActivity> controller = Robolectric.buildActivity(MyCollectActivity.class).setup();
        MyCollectActivity mine = controller.get();
        RecyclerView list = mine.findViewById(R.id.collect_list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        layout(mine);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.app_family).performClick();
        assertEquals(APPMainActivity.class.getName(), nextScreen(mine));

        // The favourite is removed while the collect screen is paused. On resume the screen must
        // drop the row and show collect_empty.
        controller.pause();
        click(page, R.id.iv_favorite);
        waitUntil(() -> favourites() == 0);
        controller.resume();
        waitUntil(() -> list.getAdapter().getItemCount() == 0 && mine.findViewById(R.id.collect_empty).getVisibility() == View.VISIBLE);
    }
}
