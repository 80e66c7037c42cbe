/*
 * Callback that delivers search suggestions together with the text they were made for.
 */
package com.evdabex.app.hmmvp.community;

import java.util.List;

public interface SearchSuggestListener {
    /** Suggestions for what was typed, with the typed part marked. */
    void onResult(List suggestions, String typed);
}
