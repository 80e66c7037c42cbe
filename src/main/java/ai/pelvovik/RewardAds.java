/*
 * Public static entry points for reward queries, payouts and task-completion notices. Each request
 * method first checks ApiMngr.INSTANCE.isInit() and, if that fails, reports error 105 through an
 * error poster instead of calling the service; some also validate their input before delegating to
 * RewardService or UCService. notifyAction is separate: it only reacts to the "init_success"
 * action by starting OfferWallStarter with a Context.
 */
package ai.pelvovik;

import ai.pelvovik.log.DevLog;
import ai.pelvovik.reward.code.UCService;
import ai.pelvovik.reward.code.UCErrorPoster;
import ai.pelvovik.reward.code.RewardService;
import ai.pelvovik.reward.code.RewardErrorPoster;
import ai.pelvovik.reward.code.OfferWallStarter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class RewardAds {

    /**
     * User action notification
     * 用户业务动作告知RA
     */
    public static void notifyAction(String action, Object... args) {
        // Any throwable is caught and logged, so a null action (a switch on a null String throws),
        // a missing args element or a non-Context first argument never reaches the caller.
        try {
            DevLog.logD("OwObserve notifyAction: " + action);
            // Every action is logged, but only "init_success" triggers work; other values fall
            // through the switch silently.
            switch (action) {
                case "init_success":
                    OfferWallStarter.start((Context) args[0]);
                    break;
            }
        } catch (Throwable th) {
            DevLog.logW("OwObserver notifyAction error, Action: " + action + " e: ", th);
        }
    }

    /**
     * 发布方完成任务通知API
     *
     * @param taskId         任务ID
     * @param pubTaskNotifyCallback PubTaskNotifyCallback
     */
    public static void notifyPubTaskCompleted(String taskId, PubTaskNotifyCallback pubTaskNotifyCallback) {
        // Passing null verifyInfo reuses the full overload, including its init and taskId checks.
        notifyPubTaskCompleted(taskId, null, pubTaskNotifyCallback);
    }

    /**
     * Rewards get payout
     * 请求奖励兑出API
     *
     * @param payoutCallback PayoutCallback
     */
    public static void payout(PayoutCallback payoutCallback) {
        if (!ApiMngr.INSTANCE.isInit()) {
            RewardErrorPoster.post(
                    payoutCallback,
                    new GError(
                            105,
                            "Config error, cause not initialized or init failed"
                    )
            );
            return;
        }
        RewardService.payout(payoutCallback);
    }

    /**
     * 请求UC奖励统计API
     *
     * @param queryUCRewardsCallback QueryUCRewardsCallback
     */
    public static void queryUCRewards(QueryUCRewardsCallback queryUCRewardsCallback) {
        // Query failures go through UCErrorPoster here, unlike queryRewards and payout, which use
        // RewardErrorPoster.
        if (!ApiMngr.INSTANCE.isInit()) {
            UCErrorPoster.post(
                    queryUCRewardsCallback,
                    new GError(
                            105,
                            "Config error, cause not initialized or init failed"
                    )
            );
            return;
        }
        UCService.query(queryUCRewardsCallback);
    }

    /**
     * UserCenter 订单兑出API
     *
     * @param orderList UCReward中的orderList项
     * @param callback  payoutCallback
     */
    public static void payoutUCReward(List<UCReward.UCOrder> orderList, UCRewardPayoutCallback callback) {
        // Delegates with null verifyInfo, so the same init and empty-list checks apply.
        payoutUCReward(orderList, null, callback);
    }

    /**
     * Rewards get rewards statistics
     * 请求奖励统计API
     *
     * @param queryRewardsCallback QueryRewardsCallback
     */
    public static void queryRewards(QueryRewardsCallback queryRewardsCallback) {
        if (!ApiMngr.INSTANCE.isInit()) {
            RewardErrorPoster.post(
                    queryRewardsCallback,
                    new GError(
                            105,
                            "Config error, cause not initialized or init failed"
                    )
            );
            return;
        }
        RewardService.query(queryRewardsCallback);
    }


    /**
     * 发布方完成任务通知API
     *
     * @param taskId         任务ID
     * @param verifyInfo          verify info
     * @param pubTaskNotifyCallback PubTaskNotifyCallback
     */
    public static void notifyPubTaskCompleted(String taskId, Map<String, Object> verifyInfo, PubTaskNotifyCallback pubTaskNotifyCallback) {
        // The init check runs first, so an uninitialized SDK reports 105 even when taskId is also
        // empty; only after init passes does a null or empty taskId give 503.
        if (!ApiMngr.INSTANCE.isInit()) {
            UCErrorPoster.post(
                    pubTaskNotifyCallback, taskId,
                    new GError(
                            105,
                            "Config error, cause not initialized or init failed"
                    )
            );
            return;
        }

        if (TextUtils.isEmpty(taskId)) {
            UCErrorPoster.post(
                    pubTaskNotifyCallback, taskId,
                    new GError(
                            503,
                            "Complete tasks failed: taskId is required"
                    )
            );
            return;
        }

        // verifyInfo may be null here, since the two-argument overload passes null on unchanged.
        UCService.notifyTaskCompleted(taskId, verifyInfo, pubTaskNotifyCallback);
    }

    /**
     * UserCenter 订单兑出API
     *
     * @param orderList UCReward中的orderList项
     * @param verifyInfo      verify info
     * @param callback  payoutCallback
     */
    public static void payoutUCReward(List<UCReward.UCOrder> orderList, Map<String, Object> verifyInfo, UCRewardPayoutCallback callback) {
        if (!ApiMngr.INSTANCE.isInit()) {
            UCErrorPoster.post(
                    callback,
                    new GError(
                            105,
                            "Config error, cause not initialized or init failed"
                    )
            );
            return;
        }

        // A null or empty order list yields 505 without contacting UCService; the orders
        // themselves are not inspected here.
        if (orderList == null || orderList.isEmpty()) {
            UCErrorPoster.post(
                    callback,
                    new GError(
                            505,
                            "Do UserCenter payout failed: Order list is required"
                    )
            );
            return;
        }

        UCService.payout(orderList, verifyInfo, callback);
    }

}
