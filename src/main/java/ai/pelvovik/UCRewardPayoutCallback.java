/*
 * Reports the outcome of a UserCenter order payout: success carries no data, failure carries a
 * GError.
 */
package ai.pelvovik;

import androidx.annotation.Keep;

@Keep
public interface UCRewardPayoutCallback {

    /**
     * 请求兑出UC奖励成功
     *
     */
    void onUCRewardPayoutSuccess();

    /**
     * 请求兑出UC奖励失败
     *
     * @param error
     */
    void onUCRewardPayoutError(GError error);

}
