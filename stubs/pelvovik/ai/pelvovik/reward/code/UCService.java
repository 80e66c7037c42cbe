/*
 * Stand-in for the ad network's user-centre service (not rebuilt): no orders are waiting, and a
 * completed task or a payout is taken. Named in the README.
 */
package ai.pelvovik.reward.code;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ai.pelvovik.PubTaskNotifyCallback;
import ai.pelvovik.QueryUCRewardsCallback;
import ai.pelvovik.UCReward;
import ai.pelvovik.UCRewardPayoutCallback;
import ai.pelvovik.utils.ThreadUtils;

/**
 * query returns an empty order list, while task notices and payouts succeed without looking at
 * their arguments; every callback goes through ThreadUtils.runOnUiThread.
 */
public final class UCService {
    private UCService() {
    }

    public static void query(final QueryUCRewardsCallback callback) {
        final UCReward reward = new UCReward.Builder().rewardList(new ArrayList<UCReward.UCOrder>()).original("{}").build();
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onGetUCRewards(reward));
    }

    public static void notifyTaskCompleted(final String taskId, Map<String, Object> verifyInfo, final PubTaskNotifyCallback callback) {
        ThreadUtils.INSTANCE.runOnUiThread(() -> callback.onPubTaskNotifySuccess(taskId));
    }

    public static void payout(List<UCReward.UCOrder> orders, Map<String, Object> verifyInfo, final UCRewardPayoutCallback callback) {
        ThreadUtils.INSTANCE.runOnUiThread(callback::onUCRewardPayoutSuccess);
    }
}
