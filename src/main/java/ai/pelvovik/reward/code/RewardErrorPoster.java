package ai.pelvovik.reward.code;

import ai.pelvovik.GError;
import ai.pelvovik.PayoutCallback;
import ai.pelvovik.QueryRewardsCallback;
import ai.pelvovik.utils.ThreadUtils;

/** Hands a reward query's or payout's error to its callback on the main thread. */
public final class u_2 {
    private u_2() {
    }

    public static void b(final PayoutCallback callback, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onPayoutError(error));
    }

    public static void b(final QueryRewardsCallback callback, final GError error) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onGetRewardsError(error));
    }
}
