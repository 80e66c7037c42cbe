/*
 * Callbacks for the check made at start. One answer carries the IP ban, whether there is an
 * update, and its info; a separate callback carries the server's notice or promotion.
 */
package updater;

import com.evdabex.app.bean.UpdateInfo;

/** The start-time check: IP ban, a newer version, and the server's notice. */
public interface UpdateCheckCallback {
    void onChecked(boolean isIpBan, boolean isUpdate, UpdateInfo updateInfo);

    /** A notice; with listenerTitle set it is a promotion (house ad or three-line notice). */
    void onNotice(String releaseTitle, String releaseMessage, boolean releaseRedirectSwitch, String listenerTitle, String listenerDesc1, String listenerDesc2);
}
