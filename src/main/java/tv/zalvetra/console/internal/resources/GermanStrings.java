/*
 * Supplies German strings for the installer prompts and button labels: populate fills the
 * inherited map, and the locale methods make register file the bundle under de_DE and, when that
 * key is still free, de. Ids absent from this map are looked up in the English table.
 */
package tv.zalvetra.console.internal.resources;

import java.util.Locale;

import tv.zalvetra.console.internal.resources.Strings.StringId;

public class GermanStrings extends LocalizedStrings
{
    @Override
    protected void populate() {
        putString(StringId.buttons_start, "Start");
        // Entries follow no order; putString only warns when the same id is put twice, with the
        // later text replacing the earlier.
        putString(StringId.framework_installing_progress_title, "Starten");
        putString(StringId.buttons_dpad_up, "Auf");
        putString(StringId.framework_update_required_message, "Um dieses Spiel zu spielen, musst du \"Cortex-Framework\" aktualisieren. Jetzt aktualisieren?");
        putString(StringId.buttons_ouya_home, "Doppeltipp-System");
        putString(StringId.cancel, "ABBRECHEN");
        putString(StringId.buttons_dpad_left, "Links");
        putString(StringId.buttons_r1, "R1");
        putString(StringId.framework_install_required_message, "Um dieses Spiel zu spielen, muss \"Cortex-Framework\" installiert sein. Jetzt installieren?");
        putString(StringId.buttons_b, "B");
        putString(StringId.framework_installing_progress_message, "Cortex-Framework starten");
        putString(StringId.buttons_ouya_menu, "System");
        putString(StringId.buttons_power, "Ein/Aus");
        putString(StringId.buttons_r2, "R2");
        putString(StringId.buttons_r3, "R3");
        putString(StringId.framework_install_failed_prompt_title, "Fehler");
        putString(StringId.buttons_o, "O");
        putString(StringId.framework_disabled_toast, "Das \"Cortex-Framework\" wurde deaktiviert. Bitte aktivieren, um fortzufahren.");
        putString(StringId.framework_install_prompt_title, "Aufforderung");
        putString(StringId.buttons_next, "Weiter");
        putString(StringId.buttons_dpad_right, "Rechts");
        putString(StringId.buttons_stick_r, "R");
        putString(StringId.buttons_a, "A");
        putString(StringId.update_required_cannot_continue_message, "Das \"Cortex-Framework\" wurde nicht aktualisiert. \"Cortex-Framework\" muss aktualisiert sein, um das Spiel zu spielen.");
        putString(StringId.buttons_u, "U");
        putString(StringId.install_required_cannot_continue_message, "Das \"Cortex-Framework\" wurde nicht installiert. \"Cortex-Framework\" muss installiert sein, um das Spiel zu spielen.");
        putString(StringId.buttons_y, "Y");
        putString(StringId.buttons_x, "X");
        // buttons_back and buttons_previous both map to the same word; equal values under
        // different ids are allowed and log nothing.
        putString(StringId.buttons_back, "Zurück");
        putString(StringId.ok, "OK");
        putString(StringId.buttons_previous, "Zurück");
        putString(StringId.buttons_stick_l, "L");
        // Labels may equal the English ones; storing them still keeps getString from reaching the
        // fallback.
        putString(StringId.buttons_dpad, "DPad");
        putString(StringId.buttons_home, "Home");
        putString(StringId.buttons_dpad_down, "Ab");
        putString(StringId.install, "INSTALLIEREN");
        putString(StringId.buttons_select, "Auswahl");
        putString(StringId.buttons_l1, "L1");
        putString(StringId.buttons_l2, "L2");
        putString(StringId.buttons_l3, "L3");
    }

    @Override
    public Locale getLocale() {
        // Equal by value to Locale.GERMANY, so a de_DE default locale is an exact key in
        // getBundle.
        return new Locale("de", "DE");
    }

    @Override
    public Locale getFallbackLocale() {
        // For de_AT or de_CH there is no exact key, so getBundle logs a warning and then resolves
        // to this bundle through language-only de.
        return new Locale("de");
    }

}
