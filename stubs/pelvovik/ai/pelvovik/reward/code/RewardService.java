/*
 * Stand-in for the ad network's reward service (not rebuilt): every placement reports no rewards
 * yet, and a payout pays out nothing. Named in the README.
 */
package ai.pelvovik.reward.code;

import java.util.HashMap;
import java.util.Map;

import ai.pelvovik.GReward;
import ai.pelvovik.PayoutCallback;
import ai.pelvovik.QueryRewardsCallback;
import ai.pelvovik.code.PlacementRegistry;
import ai.pelvovik.utils.ThreadUtils;

public final class r_2 {
    private r_2() {
    }

    public static void b(final PayoutCallback callback) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onPayout(0));
    }

    public static void b(final QueryRewardsCallback callback) {
        Map<String, w_2> totals = new HashMap<>();
        for (String id : PlacementRegistry.INSTANCE.getPlacements().keySet()) {
            w_2 reward = new w_2();
            reward.a = "";
            totals.put(id, reward);
        }
        final GReward rewards = new GReward.Builder().prm(totals).original("{}").build();
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onGetRewards(rewards));
    }
}
