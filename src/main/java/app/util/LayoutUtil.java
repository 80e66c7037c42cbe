package app.util;

import com.evdabex.app.HMApplication;

/**
 * Layout and text rules shared by the screens.
 */
public final class LayoutUtil {
    private LayoutUtil() {
    }

    /** True when the app's language is written right to left. */
    public static boolean isRtl() {
        return "ar".equals(HMApplication.getInstance().language);
    }
}
