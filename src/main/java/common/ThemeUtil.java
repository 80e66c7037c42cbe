package common;

import app.util.AppConfig;

/**
 * The theme mode the screens are built in: 0 the default (light) theme, 1 the dark one.
 */
public final class ThemeUtil {
    private ThemeUtil() {
    }

    public static int getThemeMode() {
        return AppConfig.prefs().getInt("theme_mode", 0);
    }
}
