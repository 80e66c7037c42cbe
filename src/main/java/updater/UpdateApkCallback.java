/*
 * Reports whether the link to the new version's file checked out, with its details.
 */
package updater;

import com.evdabex.app.bean.UpdateApkInfo;

/** The checked link of the new version's file, or that there is none. */
public interface UpdateApkCallback {
    void onResult(boolean isSuccess, UpdateApkInfo updateInfo);
}
