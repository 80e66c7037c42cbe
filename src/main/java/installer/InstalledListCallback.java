/*
 * Receives exactly one of these two calls from ApkInstallChecker.loadInstalled, on the main
 * thread.
 */
package installer;

import java.util.ArrayList;

/** The downloads that are installed now, or that the records could not be read. */
public interface InstalledListCallback {
    void onLoaded(ArrayList list);

    void onError();
}
