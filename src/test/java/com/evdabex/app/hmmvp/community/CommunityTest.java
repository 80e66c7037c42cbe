/*
 * Runs the comment thread, notifications and my-replies screens against the stub community server
 * with two accounts. Before each test a comment by alice is seeded and its id is kept; tests log
 * in through the real presenter, open the thread for that id, reply, like, report and delete, and
 * then check both the lists on screen and the server's records. The second test has bobby reply so
 * alice gets a notification, and then checks that leaving the messages screen marks it read and
 * that her own posts are listed.
 */
package com.evdabex.app.hmmvp.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;
import com.evdabex.app.hmmvp.community.myreplies.view.MyreplyActivity;
import com.evdabex.app.hmmvp.community.subjectt.view.SubjectCommentPdtActivity;
import com.evdabex.app.hmmvp.usersystem.message.MessagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.util.AppConfig;

public class CommunityTest extends ServerTest {
    /**
     * Id of the seeded comment, assigned by the stub; the test's reply is expected at the next id.
     */
    private int comment;

    @Before
    public void people() {
        server.accounts.add("alice", "secret1", "a@x.org", "", "Al");
        server.accounts.add("bobby", "secret2", "b@x.org", "", "Bob");
        // The seeded comment sits on subject 1, written by alice under the nickname "Al".
        comment = server.community.addComment(1, "alice", "Al", "The first level is too hard");
    }

    private SubjectCommentPdtActivity page() {
        // The thread screen takes the comment id and the author's nickname as extras.
        return Robolectric.buildActivity(SubjectCommentPdtActivity.class,
                new Intent().putExtra("COMMENTID", comment).putExtra("COMMENTNICKNAME", "Al")).setup().get();
    }

    private static RecyclerView list(Activity a, int id) {
        // Laid out first so the rows exist as view holders before a test reads them.
        layout(a);
        return a.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void reply(SubjectCommentPdtActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_content)).setText(text);
        click(a, R.id.btSubmit);
    }

    @Test
    public void repliesWithAPictureLikesReportsAndDeletes() throws Exception {
        logIn("bobby", "secret2");
        SubjectCommentPdtActivity a = page();
        // A thread with only the seeded comment shows two rows, and the comment text is in row 0.
        waitUntil(() -> list(a, R.id.lRecycleView).getAdapter().getItemCount() == 2);
        assertEquals("The first level is too hard", text(list(a, R.id.lRecycleView), 0, R.id.comment_text));

        click(a, R.id.ll_reply);
        assertEquals("Reply to Al", ((TextView) a.findViewById(R.id.reply_who)).getText().toString());
        reply(a, "short");
        // The expected toast is str_11978 with its X replaced by "21".
        assertEquals(a.getString(R.string.str_11978).replace("X", "21"), ShadowToast.getTextOfLatestToast());

        click(a, R.id.ivImage);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = new File(a.getCacheDir(), "pic.jpg");
        Files.write(picture.toPath(), new byte[]{9, 8, 7});
        // The test answers the picker itself with a file Uri, which makes the picture preview row
        // show.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> shown(a, R.id.ll_reply_pic));
        // a reply that fails keeps its picture for the next try
        AppConfig.setBaseUrl(server.url() + "/dead");
        reply(a, "Use the double jump at the second gap");
        waitUntil(() -> a.getString(R.string.str_100104).equals(ShadowToast.getTextOfLatestToast()));
        // The base URL is restored and ll_reply is tapped again so the next reply targets Al
        // again.
        AppConfig.setBaseUrl(server.url());
        click(a, R.id.ll_reply);
        reply(a, "Use the double jump at the second gap");
        // A successful reply adds a third row, and the new reply sits at position 1.
        waitUntil(() -> list(a, R.id.lRecycleView).getAdapter().getItemCount() == 3);
        assertEquals("Use the double jump at the second gap", text(list(a, R.id.lRecycleView), 1, R.id.comment_text));
        // The stub stored the reply at the id after the seeded comment, with a nonempty image, and
        // sent alice a message.
        assertFalse(server.community.comments.get(comment + 1).image.isEmpty());
        assertEquals("alice", server.community.messages.get(0).to);
        // Tapping a reply row makes its author, Bob, the target of the next reply.
        list(a, R.id.lRecycleView).findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Reply to Bob", ((TextView) a.findViewById(R.id.reply_who)).getText().toString());

        list(a, R.id.lRecycleView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_like).performClick();
        // The like is checked on the server, which records bobby among the comment's likes.
        waitUntil(() -> server.community.comments.get(comment).likes.contains("bobby"));
        list(a, R.id.lRecycleView).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.comment_report).performClick();
        waitUntil(() -> a.getString(R.string.str_1211).equals(ShadowToast.getTextOfLatestToast()));

        // Deleting the reply at row 1 brings the list back to two rows and removes it on the
        // server.
        list(a, R.id.lRecycleView).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.comment_delete).performClick();
        waitUntil(() -> list(a, R.id.lRecycleView).getAdapter().getItemCount() == 2);
        assertFalse(server.community.comments.containsKey(comment + 1));
    }

    @Test
    public void notificationsAreReadOnLeavingAndMyPostsAreListed() {
        logIn("bobby", "secret2");
        SubjectCommentPdtActivity a = page();
        waitUntil(() -> list(a, R.id.lRecycleView).getAdapter().getItemCount() == 2);
        click(a, R.id.ll_reply);
        reply(a, "Thanks, that helped me a lot today");
        // Waits until the server holds the one message for alice, so her inbox has something to
        // show.
        waitUntil(() -> server.community.messages.size() == 1);

        logIn("alice", "secret1");
        ActivityController<MessagesActivity> messages = Robolectric.buildActivity(MessagesActivity.class).setup();
        // The list lives in the screen's first fragment, so it is found through that fragment's
        // view.
        RecyclerView notes = messages.get().getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.l_v);
        waitUntil(() -> notes.getAdapter().getItemCount() == 2);
        layout(messages.get());
        assertEquals("Thanks, that helped me a lot today", ((TextView) notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_content)).getText().toString());
        assertFalse(server.community.allRead("alice"));
        messages.pause().stop().destroy();
        // Her messages are only marked read after the screen is paused, stopped and destroyed, not
        // while it is showing.
        waitUntil(() -> server.community.allRead("alice"));

        MyreplyActivity mine = Robolectric.buildActivity(MyreplyActivity.class).setup().get();
        RecyclerView comments = mine.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.l_v);
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        layout(mine);
        // Alice's own list shows her seeded comment first.
        assertEquals("The first level is too hard", ((TextView) comments.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.message_content)).getText().toString());
        assertTrue(shown(mine, R.id.tl));
    }
}
