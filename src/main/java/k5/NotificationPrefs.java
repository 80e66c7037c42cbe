/*
 * Stored as work_notification in the app preferences and on by default; each toggle flips the
 * current value, so two toggles restore it.
 */
package k5;

import app.util.AppConfig;

/** Whether running downloads show in the notification bar. */
public final class NotificationPrefs {
    private NotificationPrefs() {
    }

    public static boolean isWorkNotificationEnabled() {
        return AppConfig.prefs().getBoolean("work_notification", true);
    }

    public static void toggleWorkNotification() {
        AppConfig.prefs().edit().putBoolean("work_notification", !isWorkNotificationEnabled()).apply();
    }
}
