/*
 * Callback through which the search start page receives its groups of search keys.
 */
package com.evdabex.app.hmmvp.community;

import java.util.List;

public interface SearchKeyListListener {
    /** The search start page's key groups; empty when there are none. */
    void onResult(List groups);
}
