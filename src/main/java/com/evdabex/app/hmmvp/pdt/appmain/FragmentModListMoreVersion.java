/*
 * Same list, tap handling and top-data forwarding as FragmentModList, but fetched from the
 * versions endpoint for the package given to newInstance.
 */
package com.evdabex.app.hmmvp.pdt.appmain;

/** The app page's versions tab: every version of the app's mods ("/api/app/versions"). */
public class FragmentModListMoreVersion extends FragmentModList {
    public static FragmentModListMoreVersion newInstance(String packageName) {
        return withPackage(new FragmentModListMoreVersion(), packageName);
    }

    @Override
    protected String path() {
        return "/api/app/versions";
    }
}
