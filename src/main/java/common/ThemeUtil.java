/*
 * Stores the theme mode in the app preferences and resolves theme attributes to resource ids or
 * colours. getDrawableRes looks the attribute up in the context's theme and uses the fallback when
 * it is missing or names no resource. The colour and resource helpers all build on it.
 */
package common;

import android.content.Context;

import androidx.core.content.ContextCompat;
import android.util.TypedValue;

import app.util.AppConfig;

/**
 * The theme mode the screens are built in: 0 the default (light) theme, 1 the dark one.
 */
public final class ThemeUtil {
    private ThemeUtil() {
    }

    public static int getThemeMode() {
        // Gives 0 when the mode was never set.
        return AppConfig.prefs().getInt("theme_mode", 0);
    }

    /** 0 the light theme, 1 the dark one; applied when the screens are made again. */
    public static void setThemeMode(int mode) {
        // apply() writes to disk asynchronously, but a later read through the same preferences
        // already sees the new value.
        AppConfig.prefs().edit().putInt("theme_mode", mode).apply();
    }

    /** The resource the current theme gives the attribute, or the fallback when it gives none. */
    public static int getDrawableRes(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed. An attribute holding a literal colour
        // has resourceId 0 and so takes the fallback.
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return fallback;
    }

    /** The colour the current theme gives the attribute, or the fallback colour resource. */
    public static int resolveColor(Context context, int attr, int fallback) {
        // Both the attribute and the fallback must name colour resources, since the id goes to
        // ContextCompat.getColor.
        return ContextCompat.getColor(context, getDrawableRes(context, attr, fallback));
    }

    /**
     * Same result as resolveColor.
     */
    public static int getColor(Context context, int attr, int fallback) {
        return resolveColor(context, attr, fallback);
    }

    /**
     * Same result as getDrawableRes.
     */
    public static int getThemeResource(Context context, int attr, int fallback) {
        return getDrawableRes(context, attr, fallback);
    }
}
