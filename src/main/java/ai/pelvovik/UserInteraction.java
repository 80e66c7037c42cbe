/*
 * String constants for user actions on ads, grouped by privacy choice, interactive ad and offer
 * wall; each value is spelled exactly as its constant's name.
 */
package ai.pelvovik;

import androidx.annotation.Keep;

/**
 * 用户与广告交互行为
 */
@Keep
public class UserInteraction {
    // Privacy confirm
    public static final String PRIVACY_ACCEPT = "PRIVACY_ACCEPT";
    public static final String PRIVACY_DENY = "PRIVACY_DENY";

    // Interactive ad
    public static final String INTERACTIVE_PLAY = "INTERACTIVE_PLAY";
    public static final String INTERACTIVE_CLICK = "INTERACTIVE_CLICK";

    public static final String OFFER_WALL_GET_TASK = "OFFER_WALL_GET_TASK";

    public static final String OFFER_WALL_SHOW_DETAIL = "OFFER_WALL_SHOW_DETAIL";
}
