/*
 * An immutable pair of an error code and its message, handed to the SDK's callbacks. @Keep keeps
 * the class and its accessors through code shrinking, and toString prints both values for logs.
 */
package ai.pelvovik;

import androidx.annotation.Keep;

/** An SDK error: a code (1xx init, 5xx rewards, 7xx placements) and its message. */
@Keep
public class GError {
    private final int code;
    private final String msg;

    public GError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "GError{" + code + ", " + msg + "}";
    }
}
