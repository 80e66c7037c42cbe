/*
 * Robolectric tests of the ai.pelvovik SDK used the way a host app would use it. They cover its
 * start through a content provider, init, consent and user id, the key-value provider, the reward
 * calls, and the web ad page. startSdk() must run before anything that reads the SDK's stored
 * Application. init() adds the app key and a resumed Activity. answers collects callback results
 * as strings, and the tests wait on its contents.
 */
package ai.pelvovik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.evdabex.app.ServerTest;
import com.github.obrabex.update.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ai.pelvovik.component.BaseProvider;
import ai.pelvovik.component.GWebActivity;
import ai.pelvovik.reward.data.KVProvider;
import ai.pelvovik.utils.ContextUtils;

public class SdkTest extends ServerTest {
    /**
     * Callbacks add to this list; tests check its contents, not a fixed order.
     */
    private final List<String> answers = new ArrayList<>();

    /** The system starts the SDK's process-start provider, as at an app's start. */
    private static void startSdk() {
        // a new process: the SDK has not yet met this test's Application
        ai.pelvovik.code.AppHolder.application = null;
        // Registering the provider under this authority runs its startup, which stores the
        // Application in AppHolder.
        Robolectric.setupContentProvider(BaseProvider.class, "com.evdabex.app.pelvovik.init");
        // Waits for this test's own Application, not just any value that isn't null.
        waitUntil(() -> ai.pelvovik.code.AppHolder.application != null && ai.pelvovik.code.AppHolder.application.get() == RuntimeEnvironment.getApplication());
    }

    /** The SDK's init, which waits for a resumed screen as a host app would give it. */
    private void init() {
        startSdk();
        // Kotlin lambdas have to return Unit, so each one returns kotlin.Unit.INSTANCE.
        ApiMngr.INSTANCE.init("app-key", () -> {
            answers.add("init");
            return kotlin.Unit.INSTANCE;
        }, e -> {
            answers.add("init failed " + e.getCode());
            return kotlin.Unit.INSTANCE;
        });
        Robolectric.buildActivity(UpdateActivity.class).setup();
        // Either the success callback or the isInit flag ends the wait, so an init that already
        // finished earlier also passes.
        waitUntil(() -> answers.contains("init") || ApiMngr.INSTANCE.isInit());
    }

    @Test
    public void startsWithTheAppAndKeepsConsentAndUserId() {
        startSdk();
        assertEquals(RuntimeEnvironment.getApplication(), ContextUtils.INSTANCE.getApplication());
        ApiMngr.INSTANCE.setUserConsent(true);
        assertTrue(ApiMngr.INSTANCE.getUserConsent());
        ApiMngr.INSTANCE.setUserConsent(false);
        assertFalse("a revoke is kept", ApiMngr.INSTANCE.getUserConsent());
        ApiMngr.INSTANCE.setUserId("user-7");
        assertEquals("user-7", ApiMngr.INSTANCE.getUserId());
        // resize() is called on the shared constant to check that it leaves the format unchanged
        // for later users.
        AdSize.SMART_BANNER.resize();
        assertEquals("the shared smart banner keeps its sentinels", "-1x-2", AdSize.SMART_BANNER.format());
    }

    @Test
    public void keyValueProviderStoresReadsUpdatesAndDeletes() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Uri of the g_tb table in the SDK's key-value provider.
        Uri table = KVProvider.getUri(RuntimeEnvironment.getApplication(), "g_tb");
        // The query returns a cursor once the provider is ready; try-with-resources closes each
        // probe.
        waitUntil(() -> {
            try (Cursor c = resolver.query(table, new String[]{"KEY"}, null, null, null)) {
                return c != null;
            }
        });
        for (String value : new String[]{"1", "2"}) {
            Bundle row = new Bundle();
            row.putString("KEY", "coins");
            row.putString("VALUE", value);
            // sqlCondition selects the row to update. The second pass uses the same KEY, so it
            // updates that row instead of inserting a new one.
            row.putString("sqlCondition", "KEY = 'coins'");
            resolver.call(table, "insertOrUpdate", "g_tb", row);
        }
        try (Cursor c = resolver.query(table, new String[]{"KEY", "VALUE"}, null, null, null)) {
            assertEquals("insert-or-update keeps one row", 1, c.getCount());
            c.moveToFirst();
            assertEquals("2", c.getString(1));
        }
        ContentValues values = new ContentValues();
        values.put("KEY", "level");
        values.put("VALUE", "5");
        resolver.insert(table, values);
        // The plain insert adds a second row. Deleting coins then removes exactly one row and
        // leaves level.
        assertEquals(1, resolver.delete(table, "KEY = ?", new String[]{"coins"}));
        try (Cursor c = resolver.query(table, new String[]{"KEY"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getCount());
            assertEquals("level", c.getString(0));
        }
        // a delete or an update that fails ends its transaction
        android.database.sqlite.SQLiteDatabase db = ai.pelvovik.reward.code.RewardDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The unknown column NOPE makes the statement fail, and the provider returns -1.
        assertEquals(-1, resolver.delete(table, "NOPE = ?", new String[]{"x"}));
        assertFalse(db.inTransaction());
        assertEquals(-1, resolver.update(table, values, "NOPE = ?", new String[]{"x"}));
        assertFalse(db.inTransaction());
    }

    @Test
    public void rewardCallsAnswerTheirCallbacks() {
        // Before init, queryRewards answers with error 105.
        RewardAds.queryRewards(new QueryRewardsCallback() {
            public void onGetRewards(GReward rewards) {
                answers.add("rewards");
            }

            public void onGetRewardsError(GError error) {
                answers.add("rewards error " + error.getCode());
            }
        });
        waitUntil(() -> answers.contains("rewards error 105"));
        init();
        RewardAds.queryRewards(new QueryRewardsCallback() {
            public void onGetRewards(GReward rewards) {
                answers.add("rewards " + rewards.getRewardsByPlacement("ow_main"));
            }

            public void onGetRewardsError(GError error) {
            }
        });
        RewardAds.payout(new PayoutCallback() {
            public void onPayout(int amount) {
                answers.add("payout " + amount);
            }

            public void onPayoutError(GError error) {
            }
        });
        RewardAds.queryUCRewards(new QueryUCRewardsCallback() {
            public void onGetUCRewards(UCReward reward) {
                answers.add("uc " + reward.getOrders().size());
            }

            public void onGetUCRewardsError(GError error) {
            }
        });
        UCRewardPayoutCallback ucPayout = new UCRewardPayoutCallback() {
            public void onUCRewardPayoutSuccess() {
                answers.add("uc payout");
            }

            public void onUCRewardPayoutError(GError error) {
                answers.add("uc payout error " + error.getCode());
            }
        };
        // The two payouts, one with an empty list and one with a single blank order, give one
        // error and one success between them.
        RewardAds.payoutUCReward(Collections.emptyList(), ucPayout);
        RewardAds.payoutUCReward(Collections.singletonList(new UCReward.UCOrder()), ucPayout);
        PubTaskNotifyCallback task = new PubTaskNotifyCallback() {
            public void onPubTaskNotifySuccess(String taskId) {
                answers.add("task " + taskId);
            }

            public void onPubTaskNotifyError(String taskId, GError error) {
                answers.add("task error " + error.getCode());
            }
        };
        // t1 is echoed back as "task t1", which leaves the empty id to produce the 503 error.
        RewardAds.notifyPubTaskCompleted("t1", task);
        RewardAds.notifyPubTaskCompleted("", task);
        // Nine answers are expected: the earlier 105 error, init, and one answer from each of the
        // seven calls above.
        waitUntil(() -> answers.size() >= 9);
        // containsAll ignores order because the answers can arrive in any order. The whole list is
        // the failure message.
        assertTrue(answers.toString(), answers.containsAll(List.of("rewards 0", "payout 0", "uc 0", "uc payout error 505", "uc payout", "task t1", "task error 503")));
    }

    @Test
    public void adPageOpensForAPlacementAndClosesOnBack() {
        init();
        // After init, ow_main is the main placement id, and the load below uses it.
        assertEquals("ow_main", ApiMngr.INSTANCE.getMainOWPlacementId());
        // Loads the web view keyed c1 for ow_main; idle lets the load finish.
        ApiMngr.INSTANCE.loadWebView("c1", null, "ow_main", null);
        idle();
        ApiMngr.INSTANCE.showWebView("c1", "c1", "{}", "c1");
        // showWebView starts GWebActivity from the Application. That intent is then used to build
        // the Activity by hand.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GWebActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<GWebActivity> web = Robolectric.buildActivity(GWebActivity.class, page).setup();
        // The grandparent of the loaded view is the page's content view, so the same view instance
        // has been moved into the page.
        assertEquals(ApiMngr.INSTANCE.getWebView("c1").getParent().getParent(), web.get().getWindow().getDecorView().findViewById(android.R.id.content));
        web.get().onBackPressed();
        assertTrue(web.get().isFinishing());
        // destroyAll for the placement drops the c1 view, so a later lookup returns null.
        ApiMngr.INSTANCE.destroyAll("ow_main");
        assertNull(ApiMngr.INSTANCE.getWebView("c1"));
    }
}
