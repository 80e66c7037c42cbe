/*
 * Creates one sans-serif regular Typeface when the class loads. Both getters return that same
 * object, so every caller shares it instead of creating new faces.
 */
package app.util;

import android.graphics.Typeface;

/**
 * The app's text faces: the system sans-serif family.
 */
public final class FontUtil {
    private static final Typeface REGULAR = Typeface.create("sans-serif", Typeface.NORMAL);

    private FontUtil() {
    }

    public static Typeface getTypeface() {
        return REGULAR;
    }

    public static Typeface getRegularTypeface() {
        return REGULAR;
    }
}
