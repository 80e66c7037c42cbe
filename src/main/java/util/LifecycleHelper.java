/*
 * Walks the screen's whole view tree from the decor view and clears each view's image_source tag.
 * ImageLoader's pending results then find no match and are dropped.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evdabex.app.R;

/** Ties a screen's picture loads to it: release() drops those still on their way. */
public final class LifecycleHelper {
    private final Activity activity;

    private LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public static LifecycleHelper with(Activity activity) {
        return new LifecycleHelper(activity);
    }

    public void release() {
        forget(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first recursion: clears this view's tag, then every child of a ViewGroup.
     */
    private static void forget(View view) {
        view.setTag(R.id.image_source, null);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                forget(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
