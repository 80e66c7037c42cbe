/*
 * A message dialog without redirect that shows the title and one text built from the other three
 * parts.
 */
package com.evdabex.app.dialog;

import android.app.Activity;
import android.os.Bundle;

/** A notice with a title, two lines and a message. */
public class TypeThreeDialog extends MessageDialog {
    private final String message, title, desc1, desc2;

    public TypeThreeDialog(Activity activity, String message, String title, String desc1, String desc2) {
        super(activity, false);
        this.message = message;
        this.title = title;
        this.desc1 = desc1;
        this.desc2 = desc2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, desc1 "A", desc2 "B" and message "C" give "A\nB\n\nC"; a null part prints
        // as "null".
        setMessage(title, desc1 + "\n" + desc2 + "\n\n" + message);
    }
}
