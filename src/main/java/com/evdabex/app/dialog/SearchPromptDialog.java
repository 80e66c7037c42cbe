/*
 * A message dialog whose OK opens the search results screen with the held keyword in extra
 * "SEARCH_KEY", instead of opening the site.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evdabex.app.R;
import com.evdabex.app.hmmvp.hmsearch.SearchResultActivity;

/** Offers to search the catalogue for a name (an app the bundle installer could not read). */
public class SearchPromptDialog extends MessageDialog {
    private String keyword;

    public SearchPromptDialog(Activity activity, String keyword) {
        super(activity, false);
        this.keyword = keyword;
    }

    @Override
    protected void onOk() {
        activity.startActivity(new Intent(activity, SearchResultActivity.class).putExtra("SEARCH_KEY", keyword));
    }

    /**
     * Keeps the searched keyword and the shown text equal; like setPromptTitle, it needs the
     * layout, so call it after show.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        ((TextView) findViewById(R.id.msg_text)).setText(keyword);
    }

    public void setPromptTitle(String title) {
        ((TextView) findViewById(R.id.msg_title)).setText(title);
    }
}
