/*
 * Tests SendReviewActivity as a logged-in user: the local text checks, attaching a picture,
 * rejecting a video link, sending the review with its star count, sharing from the thanks dialog,
 * and refusing a second review of the same mod. A review is sent by typing into the content field
 * and tapping submit, and the latest toast is read back.
 */
package com.evdabex.app.hmmvp.pdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evdabex.app.R;
import com.evdabex.app.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SendReviewTest extends ServerTest {

    /**
     * Each call registers "alice" on the server, logs her in, and then builds the composer, so a
     * second call starts a new screen for the same account.
     */
    private SendReviewActivity composer() {
        server.accounts.add("alice", "secret1", "a@x.org", "", "Al");
        logIn("alice", "secret1");
        // The review is tied to "com.foo" with four stars; "orginal_titleid" and "orginal_id"
        // later appear in the shared link as "/foo/7/".
        Intent intent = new Intent().putExtra("is_mod", 1).putExtra("appurlid", "com.foo").putExtra("appTitle", "Foo Mod v1.2")
                .putExtra("ratingNum", 4).putExtra("orginal_id", "7").putExtra("orginal_titleid", "foo");
        return Robolectric.buildActivity(SendReviewActivity.class, intent).setup().get();
    }

    private static String submit(SendReviewActivity a, String text) {
        ((EditText) a.findViewById(R.id.et_content_detail)).setText(text);
        click(a, R.id.hm_submit);
        // Returns whatever toast is latest, so a case that shows no new toast would return the
        // previous case's text.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void textRules() {
        // Each case is submitted on the same screen and must give its own toast: 9 characters is
        // below the 21-character minimum, a gambling phrase and two links are refused, and 4000
        // characters is too long.
        SendReviewActivity a = composer();
        assertEquals("A review has at least 21 characters.", submit(a, "too short"));
        assertEquals(a.getString(R.string.review_text_not_allowed), submit(a, "visit the casino for the best bonus ever"));
        assertEquals(a.getString(R.string.review_text_not_allowed), submit(a, "see https://a.example and https://b.example now"));
        assertEquals(a.getString(R.string.less_one_hundred), submit(a, "x".repeat(4000)));
    }

    @Test
    public void sendsStarsTextPicturesAndSharesFromTheThanks() throws Exception {
        SendReviewActivity a = composer();
        // The picker is answered with a four-byte file in the cache, passed as a file Uri with
        // RESULT_OK; rl1 appearing shows the picture was accepted.
        click(a, R.id.iv_image);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        File picture = new File(a.getCacheDir(), "shot.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(() -> shown(a, R.id.rl1));

        // A normal YouTube watch link is still rejected with wrong_youtube_video_link, so the
        // video dialog stays the latest dialog until the review is sent.
        click(a, R.id.iv_video);
        Dialog video = ShadowDialog.getLatestDialog();
        ((EditText) video.findViewById(R.id.et_video_link)).setText("https://www.youtube.com/watch?v=abc");
        video.findViewById(R.id.bt_video_ok).performClick();
        waitUntil(() -> a.getString(R.string.wrong_youtube_video_link).equals(ShadowToast.getTextOfLatestToast()));

        // A one-element array lets the anonymous receiver record the "packagename" extra of the
        // local "votedapp" broadcast.
        String[] voted = new String[1];
        LocalBroadcastManager.getInstance(a).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                voted[0] = intent.getStringExtra("packagename");
            }
        }, new IntentFilter("votedapp"));
        submit(a, "Works well on my phone, no ads at all.");
        // The thanks dialog is taken to be the first dialog shown after the video one.
        waitUntil(() -> ShadowDialog.getLatestDialog() != video && ShadowDialog.getLatestDialog() != null);
        Dialog thanks = ShadowDialog.getLatestDialog();
        thanks.findViewById(R.id.thanks_share).performClick();
        // The started activity wraps the share intent in EXTRA_INTENT, as a chooser does, and its
        // text must hold the server URL with "/foo/7/".
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server.url() + "/foo/7/"));
        assertTrue(a.isFinishing());
        // The server stores stars as the string "4" from ratingNum, and review 1 must have kept
        // the one picture.
        assertEquals("4", server.reviews.byId.get(1).stars);
        assertEquals(1, server.reviews.byId.get(1).images.size());
        assertEquals("com.foo", voted[0]);

        // A second review from the same account closes the screen with the have_commented toast.
        SendReviewActivity again = composer();
        submit(again, "A second review of the same mod here.");
        waitUntil(again::isFinishing);
        assertEquals(again.getString(R.string.have_commented), ShadowToast.getTextOfLatestToast());
    }
}
