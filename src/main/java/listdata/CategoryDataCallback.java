/*
 * Receives the list from CategoryRepository.loadCategories, or onError when the call failed.
 */
package listdata;

import java.util.ArrayList;

public interface CategoryDataCallback {
    void onLoaded(ArrayList categories);

    void onError();
}
