package ai.pelvovik.reward.code;

import ai.pelvovik.GError;
import ai.pelvovik.PubTaskNotifyCallback;
import ai.pelvovik.QueryUCRewardsCallback;
import ai.pelvovik.UCRewardPayoutCallback;
import ai.pelvovik.utils.ThreadUtils;

/** Hands a user-centre call's error to its callback on the main thread. */
public final class g0_2 {
    private g0_2() {
    }

    public static void b(final QueryUCRewardsCallback callback, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onGetUCRewardsError(error));
    }

    public static void b(final PubTaskNotifyCallback callback, final String taskId, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onPubTaskNotifyError(taskId, error));
    }

    public static void b(final UCRewardPayoutCallback callback, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onUCRewardPayoutError(error));
    }
}
