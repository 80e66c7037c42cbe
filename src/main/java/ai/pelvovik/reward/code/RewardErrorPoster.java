/*
 * Moves reward errors onto the UI thread before invoking the callback, so host callbacks may touch
 * views. Each overload serves one callback type and passes the error object through unchanged.
 */
package ai.pelvovik.reward.code;

import ai.pelvovik.GError;
import ai.pelvovik.PayoutCallback;
import ai.pelvovik.QueryRewardsCallback;
import ai.pelvovik.utils.ThreadUtils;

/** Hands a reward query's or payout's error to its callback on the main thread. */
public final class RewardErrorPoster {
    private RewardErrorPoster() {
    }

    public static void post(final PayoutCallback callback, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onPayoutError(error));
    }

    public static void post(final QueryRewardsCallback callback, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onGetRewardsError(error));
    }
}
