/*
 * Opens a fresh phone home before each test and drives its share, about and credits menu items.
 * Share is checked through the chooser intent it starts and the send intent wrapped inside it.
 * About and credits are checked through the text of the latest alert dialog, gathered by walking
 * the dialog window's view tree and joining each TextView's text; the credits dialog is dismissed
 * at the end of its test.
 */
package com.dalnefen.workout.main.ui.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.AndroidHost;
import com.dalnefen.workout.Credits;
import com.dalnefen.workout.play.R;
import com.quadatia.http.service.SimpleHttpService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone home's share, about and credits menu items. */
@RunWith(RobolectricTestRunner.class)
public class MenuActionsTest {

    /**
     * Set by openHome before each test, so each test works on its own activity.
     */
    private Activity home;

    @Before
    public void openHome() {
        // The language preference is written before the activity is built so the home can read it
        // during setup.
        new PreferenceStore(RuntimeEnvironment.getApplication()).writeString("speech_lang", "en");
        new AndroidHost(SimpleHttpService.class);
        home = Robolectric.buildActivity(MainScreen.class).setup().get();
    }

    @Test
    public void shareOffersTheAppShareTextInAChooser() {
        shadowOf(home).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so action and share text are
        // checked there rather than on the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(home.getString(R.string.app_share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutAndCreditsShowTheirDialogs() {
        shadowOf(home).clickMenuItem(R.id.menu_about);
        String texts = texts(ShadowAlertDialog.getLatestAlertDialog());
        // Title and body are checked by containment in the joined text, so their order and any
        // other views in the dialog don't matter.
        assertTrue(texts, texts.contains(home.getString(R.string.dialog_about_title)));
        assertTrue(texts, texts.contains(home.getString(R.string.dialog_about_text)));

        shadowOf(home).clickMenuItem(R.id.menu_credits);
        AlertDialog credits = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(credits.isShowing());
        texts = texts(credits);
        assertTrue(texts, texts.contains(home.getString(R.string.dialog_credit_title)));
        // Every entry of Credits.credits must appear by its title; with an empty array only the
        // dialog title would be checked.
        for (int i = 0; i < Credits.credits.length; i++) {
            assertTrue(texts, texts.contains(Credits.credits[i].title));
        }
        // Dialogs keeps the shown dialog in a static field, which outlives this test.
        credits.dismiss();
    }

    /**
     * Collects text from the dialog window's whole decor view, which holds the title, message and
     * any custom content.
     */
    private static String texts(AlertDialog dialog) {
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    /**
     * Depth-first walk: a TextView adds its text and a newline, and a ViewGroup's children are
     * visited in index order; TextView subclasses such as buttons add their text too.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
