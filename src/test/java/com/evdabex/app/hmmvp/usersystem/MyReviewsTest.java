/*
 * Drives MyReviewsActivity under Robolectric against the ServerTest server, which the tests seed
 * with server.accounts and server.reviews and later inspect through server.reviews. Each test
 * builds the activity, then uses waitUntil until the list or the server reaches the expected
 * state. list finds the RecyclerView, and row finds a view inside one row. The first test checks
 * paging and the report, translate, like and delete actions on the top row. The second checks that
 * a visitor sees their own reviews and that the screen closes when nobody is signed in.
 */
package com.evdabex.app.hmmvp.usersystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.Visitor;
import com.evdabex.app.hmmvp.community.WebViewActivity;
import com.evdabex.app.hmmvp.usersystem.user.view.MyReviewsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.util.AppUtils;

public class MyReviewsTest extends ServerTest {

    private static RecyclerView list(MyReviewsActivity a) {
        return a.findViewById(R.id.recycler_view);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that is not laid out, so the list
     * is first scrolled to the row and laid out before the holder is read.
     */
    private static TextView row(MyReviewsActivity a, int position, int id) {
        list(a).scrollToPosition(position);
        layout(a);
        return list(a).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsPagesAndActsOnAReview() {
        server.accounts.add("alice", "secret1", "a@x.org", "", "Al");
        // Twelve reviews for alice, the twelfth on the package whose app title the top row must
        // show; bob's review must never appear in her list.
        for (int i = 1; i <= 12; i++) {
            server.reviews.add("alice", i == 12 ? "com.demo.skyracer" : "com.app" + i, "5", "review number " + i);
        }
        server.reviews.add("bob", "com.app1", "3", "not mine");
        logIn("alice", "secret1");
        MyReviewsActivity a = Robolectric.buildActivity(MyReviewsActivity.class).setup().get();
        // The counts run one above the reviews shown, as the visitor case shows (1 review gives
        // 2). So 11 is a first page of ten, and 13 is all twelve; bob's review would make it 14.
        waitUntil(() -> list(a).getAdapter().getItemCount() == 11);
        waitUntil(() -> {
            // Only a downward scroll makes LRecyclerView ask for the next page; a layout alone
            // does not, so the scroll is repeated until the page arrives.
            list(a).scrollBy(0, 100000);
            idle();
            return list(a).getAdapter().getItemCount() == 13;
        });
        // The list is expected newest first, so review 12 is at row 0.
        assertEquals("review number 12", row(a, 0, R.id.review_content).getText().toString());
        assertEquals("Sky Racer", row(a, 0, R.id.review_app).getText().toString());

        row(a, 0, R.id.review_report).performClick();
        waitUntil(() -> a.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast()));
        // A second report of the same review is expected to get the already-reported toast, so the
        // server must keep the first report.
        row(a, 0, R.id.review_report).performClick();
        waitUntil(() -> a.getString(R.string.alr_reported).equals(ShadowToast.getTextOfLatestToast()));

        row(a, 0, R.id.review_translate).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(AppUtils.buildTranslateUrl("review number 12"), web.getStringExtra("viewlink"));
        assertTrue(web.getBooleanExtra("istranslage", false));

        // Like toggles: the first click sets the count to 1 on the server and in the row's text,
        // and the second click takes it back to 0.
        row(a, 0, R.id.review_like).performClick();
        waitUntil(() -> server.reviews.likes(12) == 1);
        assertEquals("1", row(a, 0, R.id.review_like).getText().toString());
        row(a, 0, R.id.review_like).performClick();
        waitUntil(() -> server.reviews.likes(12) == 0);

        row(a, 0, R.id.review_delete).performClick();
        waitUntil(() -> a.getString(R.string.review_remove_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.reviews.byId.containsKey(12));
        // After review 12 is deleted, review 11 moves up to row 0.
        assertEquals("review number 11", row(a, 0, R.id.review_content).getText().toString());
    }

    @Test
    public void listsTheVisitorsReviewsAndClosesForNobody() throws Exception {
        HMApplication.loginUser = null;
        HMApplication.visitor = null;
        assertTrue(Robolectric.buildActivity(MyReviewsActivity.class).setup().get().isFinishing());

        HMApplication.visitor = new Visitor(new JSONObject().put("visitorname", "guest9").put("nickName", "Guest"));
        server.reviews.add("guest9", "com.app1", "4", "a visitor's review");
        MyReviewsActivity a = Robolectric.buildActivity(MyReviewsActivity.class).setup().get();
        waitUntil(() -> list(a).getAdapter().getItemCount() == 2);
        assertEquals("a visitor's review", row(a, 0, R.id.review_content).getText().toString());
        // HMApplication.visitor is static, so it is cleared here to keep later tests from running
        // as this visitor.
        HMApplication.visitor = null;
    }
}
