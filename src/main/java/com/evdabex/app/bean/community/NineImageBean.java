/*
 * Mutable holder for one picture path, null until setPath is called.
 */
package com.evdabex.app.bean.community;

/** One picture attached to a review or a reply. */
public class NineImageBean {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
