package ai.pelvovik;

import androidx.annotation.Keep;

/**
 * Used by RewardAds.queryUCRewards; the orders it delivers are what payoutUCReward takes.
 */
@Keep
public interface QueryUCRewardsCallback {

    /**
     * 请求UC奖励统计API调用成功
     *
     * @param ucReward UC奖励统计结果
     */
    void onGetUCRewards(UCReward ucReward);

    /**
     * 请求UC奖励统计API调用失败
     *
     * @param error 包含错误码和错误信息
     */
    void onGetUCRewardsError(GError error);

}
