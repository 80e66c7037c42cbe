/*
 * Returns UserInfoApi.currentUser() as the user id, and uses the device id when that answer is
 * null.
 */
package user;

import app.util.AppUtils;
import userapi.UserInfoApi;

/** Who uses the app: the logged-in user's name, else this device's id. */
public final class UserInfoProvider {
    private UserInfoProvider() {
    }

    public static String getUserId() {
        String user = UserInfoApi.currentUser();
        return user != null ? user : AppUtils.getDeviceId();
    }
}
