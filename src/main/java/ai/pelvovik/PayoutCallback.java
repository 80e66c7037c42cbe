package ai.pelvovik;

import androidx.annotation.Keep;

/**
 * RewardAds.payout reports through this; before init it passes a GError with code 105.
 */
@Keep
public interface PayoutCallback {
    /**
     * 奖励兑出成功回调
     *
     * @param amount 兑出的奖励数量
     */
    void onPayout(int amount);

    /**
     * 奖励兑出失败回调
     *
     * @param error 包含错误码和错误信息
     */
    void onPayoutError(GError error);
}
