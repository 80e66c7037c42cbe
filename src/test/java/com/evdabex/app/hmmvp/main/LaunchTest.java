package com.evdabex.app.hmmvp.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LaunchTest extends ServerTest {
    @Test
    public void launchPreloadsThenOpensHomeWithTheFeaturedFeed() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return shadowOf(launch).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitUntil(() -> {
            RecyclerView hot = home.findViewById(R.id.sixdata_recycleview_hotrecommend);
            return hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0;
        });
    }
}
