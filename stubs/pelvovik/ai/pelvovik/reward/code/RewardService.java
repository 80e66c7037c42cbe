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

/**
 * query gives every registered placement an empty PlacementReward with blank extraInfo, and payout
 * reports 0; both answer through ThreadUtils.runOnUiThread.
 */
public final class RewardService {
    private RewardService() {
    }

    public static void payout(final PayoutCallback callback) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onPayout(0));
    }

    public static void query(final QueryRewardsCallback callback) {
        Map<String, PlacementReward> totals = new HashMap<>();
        for (String id : PlacementRegistry.INSTANCE.getPlacements().keySet()) {
            PlacementReward reward = new PlacementReward();
            reward.extraInfo = "";
            totals.put(id, reward);
        }
        final GReward rewards = new GReward.Builder().prm(totals).original("{}").build();
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onGetRewards(rewards));
    }
}
