/*
 * Gets either the popular list with the bookmark title and link, each null when the reply has
 * none, or an error text.
 */
package t4;

import java.util.ArrayList;

/** The popular-in-24-hours section, with the bookmark banner's title and link when there is one. */
public interface PopularCallback {
    void onSuccess(ArrayList list, String bookMarkTitle, String bookMarkUrl);

    void onError(String error);
}
