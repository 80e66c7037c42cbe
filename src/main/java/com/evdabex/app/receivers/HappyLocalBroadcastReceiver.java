/*
 * A BroadcastReceiver that forwards every intent it receives to a callback given at construction,
 * so a caller can handle broadcasts without subclassing.
 */
package com.evdabex.app.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Hands each in-app broadcast it is registered for to its callback. */
public class HappyLocalBroadcastReceiver extends BroadcastReceiver {
    public interface ReceiverCallback {
        void OnBroadcastReceived(Intent intent);
    }

    private final ReceiverCallback callback;

    public HappyLocalBroadcastReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The Context is dropped; the callback gets only the intent.
        callback.OnBroadcastReceived(intent);
    }
}
