/*
 * An immutable record of one promoted app read with optString, so a missing key becomes an empty
 * string rather than null and no getter returns null.
 */
package com.evdabex.app.gg.pure;

import org.json.JSONObject;

/** The app's own ad for another app: what it is and where to get it. */
public class PureAd {
    private final String packageName;
    private final String title;
    private final String icon;
    private final String url;
    private final String description;

    /**
     * Reads the keys "package_name", "title", "icon", "url" and "description"; any other keys in
     * the object are ignored.
     */
    public PureAd(JSONObject o) {
        packageName = o.optString("package_name");
        title = o.optString("title");
        icon = o.optString("icon");
        url = o.optString("url");
        description = o.optString("description");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }
}
