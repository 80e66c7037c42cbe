/*
 * Gives every item half the space on each of its four sides. Neighbouring items end up separated
 * by the full space, and the grid's outer edge gets half.
 */
package com.evdabex.app.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The same space on every side of each picture in the subject's grid. */
public class SpacesItemDecorationfor_subjectheard extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecorationfor_subjectheard(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // For example, a space of 10 gives 5 on each side and 10 between items. An odd space of 9
        // gives 4 per side, because of integer division, and 8 between.
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
