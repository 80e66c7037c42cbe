package ai.pelvovik.reward.code;

import android.os.Binder;

/** GService's binder: a client reaches the running service through it. */
public class GServiceBinder extends Binder {
}
