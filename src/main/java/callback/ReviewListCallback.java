/*
 * Callback for a review list load: a raw list on success, a message on failure.
 */
package callback;

import java.util.ArrayList;

public interface ReviewListCallback {
    void onSuccess(ArrayList list);

    void onError(String error);
}
