package com.evdabex.app.customview.community.richtext;

/** A topic (#name) in a subject's text. */
public class RichTopic {
}
