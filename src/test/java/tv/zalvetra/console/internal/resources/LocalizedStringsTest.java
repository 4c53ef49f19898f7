/*
 * Checks each fallback of LocalizedStrings by comparing a looked-up bundle with the US English
 * one, either by identity or by the text of one key.
 */
package tv.zalvetra.console.internal.resources;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import tv.zalvetra.console.internal.resources.Strings.StringId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

/**
 * LocalizedStrings' fallbacks: a language without a table gets English, a region without one gets
 * its language's table, and a key a table lacks gets the English text.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalizedStringsTest {
    /**
     * JUnit builds a new test instance per test, so this lookup runs before each test; assertSame
     * below holds only if getBundle returns this very object for a fallback locale, not an equal
     * copy.
     */
    private final LocalizedStrings english = LocalizedStrings.getBundle("strings", Locale.US);

    @Test
    public void languageWithoutTableFallsBackToEnglish() {
        assertSame(english, LocalizedStrings.getBundle("strings", Locale.JAPAN));
    }

    @Test
    public void regionWithoutTableFallsBackToItsLanguage() {
        LocalizedStrings austrian = LocalizedStrings.getBundle("strings", new Locale("de", "AT"));
        // This compares with Germany, not with plain de, so it checks that de-AT lands on its
        // language's table; the next line shows that table is not English.
        assertSame(LocalizedStrings.getBundle("strings", Locale.GERMANY), austrian);
        assertNotEquals(english.getStringByName("cancel"), austrian.getStringByName("cancel"));
    }

    @Test
    public void keyWithoutEntryFallsBackToEnglish() {
        LocalizedStrings chinese = LocalizedStrings.getBundle("strings", Locale.SIMPLIFIED_CHINESE);
        assertNotEquals(english.getString(StringId.cancel), chinese.getString(StringId.cancel));
        // The test relies on buttons_dpad_up being absent from the Simplified Chinese table;
        // cancel, which differs above, shows that table is really in use.
        assertEquals(english.getString(StringId.buttons_dpad_up), chinese.getString(StringId.buttons_dpad_up));
    }
}
