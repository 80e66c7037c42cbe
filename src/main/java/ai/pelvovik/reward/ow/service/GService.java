/*
 * Background service that, when started with ACTION_START_TASK, asks OfferWallTasks to run its
 * check with the application context. startServiceTask is the entry point: it needs usage-access
 * permission, registers PresentReceiver and then starts this service. The binder created in
 * onCreate is returned to every bind.
 */
package ai.pelvovik.reward.ow.service;

import ai.pelvovik.ApiMngr;
import ai.pelvovik.log.DevLog;
import ai.pelvovik.reward.code.OfferWallTasks;
import ai.pelvovik.reward.code.GServiceBinder;
import ai.pelvovik.reward.ow.receiver.PresentReceiver;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Keep;

@Keep
public class GService extends Service {

    private static final String TAG = "GService";

    public static final String ACTION_START_TASK = "intent.action.ow.ACTION_START_TASK";
    private GServiceBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new GServiceBinder();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        checkingIntent(intent);
        // START_STICKY lets the system recreate the service after it is killed, and the intent may
        // then be null; checkingIntent returns early in that case.
        return START_STICKY;
    }

    private void checkingIntent(Intent intent) {
        if (null == intent || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        if (!ACTION_START_TASK.equals(intent.getAction())) {
            return;
        }

        OfferWallTasks.INSTANCE.check(getApplicationContext());

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static void startService(Context context, Intent intent) {
        try {
            // On Android O and later this throws IllegalStateException when the app is in the
            // background; the error is logged and the task is skipped.
            context.startService(intent);
        } catch (Throwable e) {
            DevLog.logW(TAG + " startService error: " + e.getMessage());
        }
    }


    public static void startServiceTask(Context context) {
        if (null == context) {
            return;
        }

        if (!ApiMngr.INSTANCE.hasUsagePermission(context)) {
            DevLog.logD(TAG + " stopService no usage permission");
            return;
        }
        // The receiver is registered with the context as passed in, before that context is swapped
        // for the application context.
        PresentReceiver.registerReceiver(context);
        context = context.getApplicationContext();

        Intent intent = new Intent(context, GService.class);
        intent.setAction(ACTION_START_TASK);
        startService(context, intent);
    }

}
