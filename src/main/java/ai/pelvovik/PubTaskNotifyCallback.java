package ai.pelvovik;

import androidx.annotation.Keep;

/**
 * Used by notifyPubTaskCompleted: code 105 before init, 503 for a null or empty taskId.
 */
@Keep
public interface PubTaskNotifyCallback {
    /**
     * 发布方完成任务API调用成功
     *
     * @param taskId 任务ID
     */
    void onPubTaskNotifySuccess(String taskId);

    /**
     * 发布方完成任务API调用失败
     *
     * @param taskId 任务ID
     * @param error  包含错误码和错误信息
     */
    void onPubTaskNotifyError(String taskId, GError error);
}
