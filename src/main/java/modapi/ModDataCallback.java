/*
 * Three callbacks for loading a mod: a start signal, the loaded mod with its screenshot list, or
 * an error description.
 */
package modapi;

import com.evdabex.app.bean.EvdaBex;

import java.util.ArrayList;

/** A mod's page data as it loads. */
public interface ModDataCallback {
    void onStart();

    void onLoaded(EvdaBex mod, ArrayList screenShots);

    void onError(String desc);
}
