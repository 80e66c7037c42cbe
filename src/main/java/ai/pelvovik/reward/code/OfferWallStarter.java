package ai.pelvovik.reward.code;

import android.content.Context;

import ai.pelvovik.reward.ow.service.GService;

/** After the SDK's init: the offer wall's background task starts. */
public final class v_2 {
    private v_2() {
    }

    public static void a(Context context) {
        GService.startServiceTask(context);
    }
}
