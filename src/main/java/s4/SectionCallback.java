/*
 * Gets either one section's list and title or an error text.
 */
package s4;

import java.util.ArrayList;

/** A home section the server names: its items and its title. */
public interface SectionCallback {
    void onSuccess(ArrayList list, String title);

    void onError(String error);
}
