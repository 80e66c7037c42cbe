/*
 * Posts one "user" entry whose text is the current user as UserInfoApi returns it.
 */
package r5;

import userapi.UserInfoApi;

/** Sends who is logged in to the server's log. */
public final class UserLogHelper {
    private UserLogHelper() {
    }

    public static void upload() {
        AppLogHelper.send("user", UserInfoApi.currentUser());
    }
}
