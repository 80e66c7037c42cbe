/*
 * Two ways to copy text. copyToClipboard uses the application context and a notice the caller
 * gives. copyText uses the given context and the fixed copy_success message.
 */
package k5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.evdabex.app.R;

public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    /** Puts the text on the clipboard and shows the given notice. */
    public static void copyToClipboard(String text, String notice) {
        Context context = com.evdabex.app.HMApplication.getContext();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("uid", text));
        Toast.makeText(context, notice, Toast.LENGTH_SHORT).show();
    }

    /** Puts the text on the clipboard and says so. */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("uid", text));
        Toast.makeText(context, R.string.copy_success, Toast.LENGTH_SHORT).show();
    }
}
