/*
 * Builds a view intent for the configured base URL and starts it for a result, so the caller's
 * onActivityResult gets the given request code when the user comes back.
 */
package upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.util.AppConfig;

/**
 * Where the "update" button leads: the app's own site, where the new version is offered.
 */
public final class UpdateNavigator {
    private UpdateNavigator() {
    }

    public static Intent getUpdateTarget() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.getBaseUrl()));
    }

    public static void startUpdate(Activity activity, int requestCode, Intent target) {
        activity.startActivityForResult(target, requestCode);
    }
}
