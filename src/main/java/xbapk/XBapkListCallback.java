/*
 * Delivers the bundle files found, or an error when no folder could be listed.
 */
package xbapk;

import com.evdabex.app.bean.XBapkInfo;

import java.util.ArrayList;

/** The bundle files found, or that none could be read. */
public interface XBapkListCallback {
    void onLoaded(ArrayList<XBapkInfo> list);

    void onError();
}
