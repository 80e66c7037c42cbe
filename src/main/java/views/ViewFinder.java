/*
 * Looks up resource ids at run time by name in the context's package, then inflates a layout or
 * finds a view with them.
 */
package views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Finds layouts and views by their resource names.
 */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View inflateLayout(Context context, String name) {
        // getIdentifier returns 0 when no resource has this name.
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        // Inflated with no parent, so the caller must attach the view.
        return LayoutInflater.from(context).inflate(id, null);
    }

    public static View findViewByName(View root, String idName) {
        Context context = root.getContext();
        return root.findViewById(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
    }
}
