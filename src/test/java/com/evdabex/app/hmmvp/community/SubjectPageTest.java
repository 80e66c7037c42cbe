/*
 * Drives one community subject page end to end against the test server. The server is seeded with
 * a subject by alice, its extras and one comment by carol. The page is then opened as bobby, who
 * is not the author, and driven through likes, a reply, deleting that reply, the video and app
 * links, translation and a report. Finally the page is reopened as alice, who deletes the subject.
 * Each step checks both the page and the server's recorded state, so later steps rely on the state
 * earlier steps left behind.
 */
package com.evdabex.app.hmmvp.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.bean.community.CommunityBean;
import com.evdabex.app.hmmvp.community.subjectt.view.SubjectPdtActivity;
import com.evdabex.app.hmmvp.pdt.OriginalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Map;

import app.util.AppUtils;

public class SubjectPageTest extends ServerTest {
    /** The row at this position of the page's list (0: the subject, 1: the sort row). */
    private static View row(SubjectPdtActivity a, int position) {
        // Lays the activity out first so the RecyclerView has bound holders.
        // findViewHolderForAdapterPosition gives null for a position that is not bound, and that
        // null is passed on rather than dereferenced.
        layout(a);
        RecyclerView.ViewHolder holder = ((RecyclerView) a.findViewById(R.id.l_recycleView)).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Reads a row's comment text, or returns null while that row is unbound, so a waitUntil
     * condition built on it is false instead of throwing while the list fills.
     */
    private static String commentAt(SubjectPdtActivity a, int position) {
        View row = row(a, position);
        return row == null ? null : ((TextView) row.findViewById(R.id.comment_text)).getText().toString();
    }

    @Test
    public void aSubjectShowsItsCommentsTakesALikeAndAReplyPlaysItsVideoOpensItsAppTranslatesAndIsReportedOrDeletedByItsAuthor() throws Exception {
        // bobby is the viewer and alice is the author, which is why the reply header later names
        // alice and the delete entry stays hidden for bobby.
        server.accounts.add("bobby", "secret2", "b@x.org", "", "Bob");
        int subject = server.community.addSubject("post", "alice", "Which racing game has the best drift?");
        server.community.subjectExtras.put(subject, Map.of("originalPackageName", "com.demo.skyracer", "appTitle", "Sky Racer",
                "videoLink", server.url() + "/video/1"));
        int carol = server.community.addComment(subject, "carol", "Carol", "Drift King, without a doubt");
        logIn("bobby", "secret2");
        // The bean carries only the datatype and the subject id, so the subject text and comments
        // the page shows must come from the server by that id.
        CommunityBean bean = new CommunityBean(new JSONObject().put("datatype", "post").put("subject_id", "" + subject));
        SubjectPdtActivity a = Robolectric.buildActivity(SubjectPdtActivity.class, new Intent().putExtra("p_community_bean", bean)).setup().get();
        RecyclerView list = a.findViewById(R.id.l_recycleView);
        // Layout is repeated inside the condition because comment_flag exists only once the
        // subject row has been bound.
        waitUntil(() -> {
            layout(a);
            TextView text = a.findViewById(R.id.comment_flag);
            return text != null && "Which racing game has the best drift?".equals(text.getText().toString());
        });
        assertTrue(a.findViewById(R.id.comment_flag).isShown());

        click(a, R.id.ll_favour);
        waitUntil(() -> server.community.subjects.get(subject).likes.contains("bobby"));
        // Position 2 is the first comment row, after the subject at 0 and the sort row at 1, so
        // here it is carol's comment.
        row(a, 2).findViewById(R.id.comment_like).performClick();
        waitUntil(() -> server.community.comments.get(carol).likes.contains("bobby"));

        click(a, R.id.ll_reply);
        assertEquals("Reply to alice", ((TextView) a.findViewById(R.id.reply_who)).getText().toString());
        ((EditText) a.findViewById(R.id.et_content)).setText("Drift King, and Sky Racer for the long tracks");
        click(a, R.id.bt_submit);
        waitUntil(() -> server.community.comments.values().stream().anyMatch(c -> c.user.equals("bobby") && c.subjectId == subject));
        // Replying to the subject records a message addressed to its author alice; index 0 holds
        // because no earlier message is created in this test.
        assertEquals("alice", server.community.messages.get(0).to);
        // The new reply takes position 2 ahead of carol's comment. Deleting the row at 2 therefore
        // removes bobby's reply and brings carol's comment back to that position.
        waitUntil(() -> "Drift King, and Sky Racer for the long tracks".equals(commentAt(a, 2)));
        row(a, 2).findViewById(R.id.comment_delete).performClick();
        waitUntil(() -> "Drift King, without a doubt".equals(commentAt(a, 2)));
        assertTrue(server.community.comments.values().stream().noneMatch(c -> c.user.equals("bobby")));
        // Clicking a comment row, rather than the reply button, targets that comment's author by
        // display name: Carol, not the user id carol.
        row(a, 2).performClick();
        assertEquals("Reply to Carol", ((TextView) a.findViewById(R.id.reply_who)).getText().toString());

        click(a, R.id.video_play);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(server.url() + "/video/1", video.getStringExtra("viewlink"));
        click(a, R.id.ll_app_info);
        Intent app = shadowOf(a).getNextStartedActivity();
        assertEquals(OriginalActivity.class.getName(), app.getComponent().getClassName());
        assertTrue(list.getAdapter().getItemCount() > 0);

        // Tapping the subject text starts a page whose viewlink is the translate URL built from
        // the subject's own text.
        click(a, R.id.subject_tv);
        assertEquals(AppUtils.buildTranslateUrl("Which racing game has the best drift?"), shadowOf(a).getNextStartedActivity().getStringExtra("viewlink"));
        click(a, R.id.more_show);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Delete is hidden for a non-author. The report is sent by calling the popup's item
        // listener directly with the subject_report item.
        assertFalse(menu.getMenu().findItem(R.id.subject_delete).isVisible());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.subject_report));
        waitUntil(() -> server.community.subjects.get(subject).reports.contains("bobby"));

        // alice is registered only now, after bobby's report. The page is rebuilt under her login
        // so its author checks treat her as the owner.
        server.accounts.add("alice", "secret1", "a@x.org", "", "Al");
        logIn("alice", "secret1");
        SubjectPdtActivity mine = Robolectric.buildActivity(SubjectPdtActivity.class, new Intent().putExtra("p_community_bean", bean)).setup().get();
        // The page is not clicked until more_show exists and has a click listener, so the click
        // reaches a wired button.
        waitUntil(() -> {
            layout(mine);
            return mine.findViewById(R.id.more_show) != null && mine.findViewById(R.id.more_show).hasOnClickListeners();
        });
        click(mine, R.id.more_show);
        PopupMenu own = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(own.getMenu().findItem(R.id.subject_delete).isVisible());
        shadowOf(own).getOnMenuItemClickListener().onMenuItemClick(own.getMenu().findItem(R.id.subject_delete));
        // Deleting through the author's menu must remove the subject id from the server's subject
        // map.
        waitUntil(() -> !server.community.subjects.containsKey(subject));
    }
}
