/*
 * Reads the update screen's four texts from string resources through the application context, on
 * every call. Code that holds no Activity can therefore still get them.
 */
package upgrade;

import com.evdabex.app.HMApplication;
import com.evdabex.app.R;

/**
 * The texts of the "update available" screen.
 */
public final class UpdateTexts {
    private UpdateTexts() {
    }

    public static CharSequence getNavTitle() {
        return HMApplication.getContext().getText(R.string.update_nav_title);
    }

    public static CharSequence getTitle() {
        return HMApplication.getContext().getText(R.string.update_title);
    }

    public static CharSequence getDescription() {
        return HMApplication.getContext().getText(R.string.update_description);
    }

    public static CharSequence getButtonText() {
        return HMApplication.getContext().getText(R.string.update_button);
    }
}
