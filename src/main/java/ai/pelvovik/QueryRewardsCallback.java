package ai.pelvovik;

import androidx.annotation.Keep;

/**
 * Used by RewardAds.queryRewards; before init it passes a GError with code 105.
 */
@Keep
public interface QueryRewardsCallback {

    /**
     * 请求奖励统计API调用成功
     *
     * @param rewards 奖励统计结果：累计奖励、已消耗奖励、可用剩余奖励
     */
    void onGetRewards(GReward rewards);

    /**
     * 请求奖励统计API调用失败
     *
     * @param error 包含错误码和错误信息
     */
    void onGetRewardsError(GError error);

}
