/*
 * Lets the app page's first tab hand the page a picture, a video and an ad type.
 */
package com.evdabex.app.hmmvp.pdt.appmain;

/** The app page, as its tabs see it: the first tab's data fills its top picture or video. */
public interface APPMainView {
    void loadTopdata(String imgUrl, String videoLinkUrl, String adType);
}
