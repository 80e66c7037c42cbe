/*
 * Robolectric unit tests for AppUtils: size text, locale switching, the translate link, and the
 * sign-up character checks.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void formatSizePicksTheBinaryUnit() {
        assertEquals("512B", AppUtils.formatSize(512, true));
        // Zero is shown in K, not in B.
        assertEquals("0K", AppUtils.formatSize(0, true));
        assertEquals("1.5K", AppUtils.formatSize(1536, false));
        // The boolean rounds to a whole number: 1536 bytes shows as 1.5K, or as 2K when rounded.
        assertEquals("2K", AppUtils.formatSize(1536, true));
        assertEquals("3M", AppUtils.formatSize(3L * 1024 * 1024, false));
        // 1288490189 bytes is 1.2 times 1024³, so it shows as 1.2G.
        assertEquals("1.2G", AppUtils.formatSize(1288490189L, false));
    }

    @Test
    public void setAppLocaleSwitchesTheConfiguration() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.setAppLocale(context, "de");
        assertEquals("de", context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        AppUtils.setAppLocale(context, "xx");
        assertEquals("unknown codes keep the locale", "de",
                context.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // Switches back to English so later tests on the shared Application see English.
        AppUtils.setAppLocale(context, "en");
    }

    @Test
    public void translateLinkTargetsTheAppLanguage() {
        AppConfig.saveLanguage("zh");
        // zh maps to zh-CN, and the text is form-encoded: a space becomes + and & becomes %26.
        assertEquals("https://translate.google.com/#view=home&op=translate&sl=auto&tl=zh-CN&text=a+b%26c",
                AppUtils.buildTranslateUrl("a b&c"));
        AppConfig.saveLanguage("de");
        assertTrue(AppUtils.buildTranslateUrl("x").contains("&tl=de&text=x"));
        // A null text gives an empty text parameter.
        assertTrue(AppUtils.buildTranslateUrl(null).endsWith("&text="));
    }

    @Test
    public void signUpCharacterRules() {
        assertFalse(AppUtils.containsIllegalChars("a.b-c_d@e1"));
        assertTrue(AppUtils.containsIllegalChars("a b"));
        // The dot that is allowed in user names counts as a special character in passwords.
        assertTrue(AppUtils.containsSpecialChars("a.b"));
        assertFalse(AppUtils.containsSpecialChars("ab12"));
    }
}
