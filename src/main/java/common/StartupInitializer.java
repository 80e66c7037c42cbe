/*
 * Starts the house-ad load, then asks the server for this device's visitor account by device id. A
 * reply holding a visitor object replaces the static HMApplication.visitor.
 */
package common;

import com.evdabex.app.HMApplication;
import com.evdabex.app.bean.Visitor;
import com.evdabex.app.gg.pure.PureAdManager;

import org.json.JSONObject;

import app.util.AppUtils;
import http.HttpClient;

/**
 * What the launch starts beside the preload and the splash ad: the house ad, for later screens,
 * and the guest account the server keeps for this device.
 */
public final class StartupInitializer {
    private StartupInitializer() {
    }

    public static void init() {
        // Started first and independent of the visitor request's outcome.
        PureAdManager.load();
        HttpClient.api("/api/user/visitor", new HttpClient.JsonCallback() {
            @Override
            public void onResult(JSONObject reply) {
                // A failed or empty reply leaves the previous visitor in place rather than
                // clearing it.
                if (reply != null && reply.optJSONObject("visitor") != null) {
                    HMApplication.visitor = new Visitor(reply.optJSONObject("visitor"));
                }
            }
        }, "device", AppUtils.getDeviceId());
    }
}
