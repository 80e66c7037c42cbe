/*
 * Relays a few system broadcasts to a static set of listeners: dream start and stop, plus
 * user-present on Android O and later. registerReceiver registers one receiver instance per
 * process, guarded by an atomic flag. onReceive passes each non-empty action string to
 * onScreenChanged, which calls every non-null listener. Listeners are added and removed through
 * the static methods at any time, apart from registration, so a listener added before registration
 * simply waits for the first broadcast.
 */
package ai.pelvovik.reward.ow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <p>
 * 针对系统锁屏情况，进行广播监听
 */
@Keep
public class PresentReceiver extends BroadcastReceiver {

    /**
     * Holds the instance handed to Context.registerReceiver; it is assigned only inside
     * registerReceiver, once the filter is built.
     */
    private static PresentReceiver mReceiver;
    /**
     * The first registerReceiver call sets this flag and nothing in this class resets it, so later
     * calls do nothing, even if that first registration threw.
     */
    private static final AtomicBoolean mHasRegister = new AtomicBoolean(false);


    /**
     * 当前注册的锁屏或者息屏监听器
     */
    private static final Set<OnScreenChangedListener> mStatusChangedListeners = new CopyOnWriteArraySet<>();

    /**
     * 触发锁屏或者息屏时，触发该方法，让所有监听该状态的，收到对应的事件通知
     *
     * @param screenStatus 锁屏或者息屏的事件
     */
    private void onScreenChanged(String screenStatus) {
        if (mStatusChangedListeners.isEmpty()) {
            return;
        }
        // CopyOnWriteArraySet iterates over a snapshot, so a listener that removes itself inside
        // its callback does not change this loop; the set also accepts null, hence the check
        // below.
        for (OnScreenChangedListener listener : mStatusChangedListeners) {
            if (listener != null) {
                listener.onScreenChanged(screenStatus);
            }
        }
    }

    /**
     * 添加当前的锁屏息屏监听器
     *
     * @param onScreenChangedListener 需要监听的监听器
     */
    public static void addOnAppStatusChangedListener(OnScreenChangedListener onScreenChangedListener) {
        // Because this is a set, adding the same listener twice still delivers each event to it
        // only once.
        mStatusChangedListeners.add(onScreenChangedListener);
    }


    //移除锁屏息屏监听器
    public static void removeOnAppStatusChangedListener(OnScreenChangedListener onScreenChangedListener) {
        mStatusChangedListeners.remove(onScreenChangedListener);
    }


    public static void registerReceiver(Context context) {
        if (mHasRegister.compareAndSet(false, true)) {
            unregisterReceiver(context, mReceiver);
            try {
                IntentFilter screenStatusFilter = new IntentFilter();
                int sdkInt = Build.VERSION.SDK_INT;
                screenStatusFilter.addAction(Intent.ACTION_DREAMING_STARTED);
                screenStatusFilter.addAction(Intent.ACTION_DREAMING_STOPPED);
                if (sdkInt >= Build.VERSION_CODES.O) {
                    screenStatusFilter.addAction(Intent.ACTION_USER_PRESENT);
                }
                if (screenStatusFilter.countActions() > 0) {
                    mReceiver = new PresentReceiver();
                    context.registerReceiver(mReceiver, screenStatusFilter);
                }
            } catch (Throwable e) {
            }
        }
    }

    public static void unregisterReceiver(Context context, PresentReceiver presentReceiver) {
        if (presentReceiver != null) {
            try {
                context.unregisterReceiver(presentReceiver);
            } catch (Throwable ignore) {

            }
        }

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        onScreenChanged(action);
    }

    /**
     * 锁屏或者息屏状态变化时，进行事件通知的监听
     */
    @Keep
    public interface OnScreenChangedListener {
        /**
         * 锁屏息屏的事件变化
         *
         * @param action 息屏或者锁屏事件
         */
        void onScreenChanged(String action);
    }
}
