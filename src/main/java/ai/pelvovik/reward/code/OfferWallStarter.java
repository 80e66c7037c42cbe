/*
 * A static entry point that starts the offer wall's background work by asking GService to start
 * its task with the given context.
 */
package ai.pelvovik.reward.code;

import android.content.Context;

import ai.pelvovik.reward.ow.service.GService;

/** After the SDK's init: the offer wall's background task starts. */
public final class OfferWallStarter {
    private OfferWallStarter() {
    }

    public static void start(Context context) {
        GService.startServiceTask(context);
    }
}
