/*
 * Receives the app the server picked, which may be null, or an error message.
 */
package userwill;

import com.evdabex.app.bean.EvdaBex;

/** The app picked for a new user, or why there is none. */
public interface UserWillCallback {
    void onLoaded(EvdaBex app);

    void onError(String errorMessage);
}
