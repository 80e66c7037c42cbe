/*
 * AppDetailLoader calls exactly one of these on the main thread; the screenshot list holds link
 * strings.
 */
package loader;

import com.evdabex.app.bean.EvdaBex;

import java.util.ArrayList;

/** An app's page data: the app and its screenshot links, or why it failed. */
public interface AppDetailCallback {
    void onFailure(String error);

    void onSuccess(EvdaBex app, ArrayList screenShots);
}
