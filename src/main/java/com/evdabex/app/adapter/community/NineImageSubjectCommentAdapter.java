/*
 * Wraps a plain array of picture addresses in a growable list and hands it to the screenshot grid
 * adapter it extends, which keeps its own list handling and cell binding.
 */
package com.evdabex.app.adapter.community;

import android.content.Context;

import com.evdabex.app.adapter.AppScreenShotsAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/** A subject's pictures, in a grid. */
public class NineImageSubjectCommentAdapter extends AppScreenShotsAdapter {
    public NineImageSubjectCommentAdapter(Context context) {
        super(context);
    }

    public void addData(String[] pictures) {
        addDataList(new ArrayList<>(Arrays.asList(pictures)), false);
    }
}
