package com.evdabex.app.customview.community.richtext;

/** A friend (@name) in a subject's text. */
public class RichFriend {
}
