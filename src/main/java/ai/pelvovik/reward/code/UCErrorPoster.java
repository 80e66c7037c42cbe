/*
 * Moves user-centre errors onto the UI thread before invoking the matching callback, so host code
 * may touch views. Each overload serves one callback type.
 */
package ai.pelvovik.reward.code;

import ai.pelvovik.GError;
import ai.pelvovik.PubTaskNotifyCallback;
import ai.pelvovik.QueryUCRewardsCallback;
import ai.pelvovik.UCRewardPayoutCallback;
import ai.pelvovik.utils.ThreadUtils;

/** Hands a user-centre call's error to its callback on the main thread. */
public final class UCErrorPoster {
    private UCErrorPoster() {
    }

    public static void post(final QueryUCRewardsCallback callback, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onGetUCRewardsError(error));
    }

    /**
     * The task id travels with the error, so one callback can tell apart the failures of different
     * tasks.
     */
    public static void post(final PubTaskNotifyCallback callback, final String taskId, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onPubTaskNotifyError(taskId, error));
    }

    public static void post(final UCRewardPayoutCallback callback, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onUCRewardPayoutError(error));
    }
}
