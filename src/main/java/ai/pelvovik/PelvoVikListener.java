package ai.pelvovik;

import androidx.annotation.Keep;

/**
 * Host callbacks for the SDK. Init reports through onInitSuccess or onInitFailed. Each placement
 * then reports its icon load, show and click, and the open, open failure and close of its
 * interactive ad, offer wall or user center. Every failure callback carries a GError, and every
 * placement callback names the placement ID it concerns.
 */
@Keep
public interface PelvoVikListener {

    /**
     * ad position init success
     */
    void onInitSuccess();

    /**
     * ad position init failed
     */
    void onInitFailed(GError gError);

    /**
     * remote icon view resource ready
     *
     * @param placementId
     */
    void onIconReady(String placementId);

    /**
     * remote icon view resource load failed
     *
     * @param placementId
     * @param gError
     */
    void onIconLoadFailed(String placementId, GError gError);

    /**
     * remote icon view resource display failed
     *
     * @param placementId
     * @param gError
     */
    void onIconShowFailed(String placementId, GError gError);

    /**
     * remote icon view clicked
     *
     * @param placementId
     */
    void onIconClick(String placementId);

    /**
     * remote icon interactive ad opened
     *
     * @param placementId
     */
    void onInteractiveOpen(String placementId);

    /**
     * remote icon interactive ad failed
     *
     * @param placementId
     * @param gError
     */
    void onInteractiveOpenFailed(String placementId, GError gError);

    /**
     * remote icon interactive ad closed
     *
     * @param placementId
     */
    void onInteractiveClose(String placementId);

    /**
     * remote icon offerWall ad opened
     *
     * @param placementId
     */
    void onOfferWallOpen(String placementId);

    /**
     * remote icon offerWall ad open failed
     *
     * @param placementId
     * @param gError
     */
    void onOfferWallOpenFailed(String placementId, GError gError);

    /**
     * remote icon offerWall ad closed
     *
     * @param placementId
     */
    void onOfferWallClose(String placementId);

    /**
     * remote icon UserCentre opened
     *
     * @param placementId
     */
    void onUserCenterOpen(String placementId);

    /**
     * remote icon UserCentre open failed
     *
     * @param placementId
     * @param gError
     */
    void onUserCenterOpenFailed(String placementId, GError gError);

    /**
     * remote icon UserCentre closed
     *
     * @param placementId
     */
    void onUserCenterClose(String placementId);

    /**
     * 待用户操作时，告知用户操作行为
     *
     * @param actionType
     * @param placementId
     */
    void onUserInteraction(String actionType, String placementId);
}
