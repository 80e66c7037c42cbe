/*
 * Holds mutable search-keyword state that callers fill through setters; every field is null until
 * set.
 */
package com.evdabex.app.bean;

import android.text.SpannableStringBuilder;

import java.util.List;

/**
 * A search keyword, or a group of them for the search start page (type "hot", "history" or
 * "tag", with the keys in list). A suggestion carries its text with the typed part marked.
 */
public class SearchKey {
    private String keyWord;
    private String keyType;
    /**
     * Set only for a group. The field holds the caller's own list, so later changes to that list
     * show through.
     */
    private List<SearchKey> list;
    /**
     * Holds the caller's own mutable builder, not a copy, so edits to it after setting change what
     * getSpannableStringBuilder returns.
     */
    private SpannableStringBuilder spannableStringBuilder;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyType() {
        return keyType;
    }

    public void setKeyType(String keyType) {
        this.keyType = keyType;
    }

    public List<SearchKey> getList() {
        return list;
    }

    public void setList(List<SearchKey> list) {
        this.list = list;
    }

    public SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }
}
