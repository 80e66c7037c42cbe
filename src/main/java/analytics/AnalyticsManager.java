/*
 * A singleton that tags the analytics session with a user by logging a "session_user" event whose
 * "id" parameter is the given user id.
 */
package analytics;

import tools.EventLogger;

/** The analytics session: which user the app's events belong to. */
public final class AnalyticsManager {
    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private AnalyticsManager() {
    }

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        EventLogger.logEventWithParam("session_user", "id", userId);
    }
}
