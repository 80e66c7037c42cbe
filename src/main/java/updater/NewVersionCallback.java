/*
 * Callbacks for a version check the user asks for: it started, it gave a result, or it failed.
 */
package updater;

import com.evdabex.app.bean.UpdateInfo;

/** A check for a newer version asked for by the user. */
public interface NewVersionCallback {
    void onCheckStart();

    void onCheckResult(UpdateInfo updateInfo);

    void onCheckFailed();
}
