/*
 * Stand-in for the ad network SDK (com.secmtp), which is not rebuilt. Named in the README.
 */
package com.secmtp.sdk.core.api;

/** Why an ad did not come: 204 no fill. */
public class AdError {
    /**
     * An immutable holder pairing an error code with its message.
     */
    public static final int NO_FILL = 204;
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
