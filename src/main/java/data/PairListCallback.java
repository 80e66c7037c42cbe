/*
 * Result of a list screen's first page: its items plus top rows, or an error message.
 */
package data;

import java.util.List;

/** A list screen's first answer: its items and the rows on top of them. */
public interface PairListCallback {
    void onSuccess(List record, List topData);

    void onError(String error);
}
