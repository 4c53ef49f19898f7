/*
 * Supplies Polish strings for the installer prompts and button labels: populate fills the
 * inherited map, and both locale methods name language pl with no country. Ids absent here fall
 * back to the English table on getString.
 */
package tv.zalvetra.console.internal.resources;

import java.util.Locale;

import tv.zalvetra.console.internal.resources.Strings.StringId;

public class PolishStrings extends LocalizedStrings
{
    @Override
    protected void populate() {
        // Calls may come in any order because each value is stored under its id; a repeated id
        // logs a warning and the later text replaces the earlier.
        putString(StringId.buttons_start, "Start");
        putString(StringId.framework_installing_progress_title, "Uruchamianie");
        // Polish letters sit directly in the literal, so the source must be compiled with the
        // encoding the file is saved in for them to survive.
        putString(StringId.buttons_dpad_up, "Góra");
        putString(StringId.framework_update_required_message, "Aby uruchomić tę grę, należy zaktualizować \"Cortex Framework\". Czy chcesz zrobić to teraz?");
        putString(StringId.buttons_ouya_home, "Podwójny klik");
        putString(StringId.cancel, "ANULUJ");
        putString(StringId.buttons_dpad_left, "Lewo");
        putString(StringId.buttons_r1, "R1");
        putString(StringId.framework_install_required_message, "Aby uruchomić tę grę, należy zainstalować \"Cortex Framework\". Czy chcesz zrobić to teraz?");
        putString(StringId.buttons_b, "B");
        putString(StringId.framework_installing_progress_message, "Uruchamianie Cortex Framework");
        putString(StringId.buttons_ouya_menu, "System");
        putString(StringId.buttons_power, "Zasilanie");
        putString(StringId.buttons_r2, "R2");
        putString(StringId.buttons_r3, "R3");
        putString(StringId.framework_install_failed_prompt_title, "Błąd");
        putString(StringId.buttons_o, "O");
        putString(StringId.framework_disabled_toast, "\"Cortex Framework\" jest wyłączony. Prosimy go włączyć, aby kontynuować.");
        putString(StringId.framework_install_prompt_title, "Uwaga");
        putString(StringId.buttons_next, "Następny");
        putString(StringId.buttons_dpad_right, "Prawo");
        putString(StringId.buttons_stick_r, "R");
        putString(StringId.buttons_a, "A");
        putString(StringId.update_required_cannot_continue_message, "Nie zaktualizowano \"Cortex Framework\". Do uruchomienia gry potrzebna jest aktualizacja \"Cortex Framework\".");
        putString(StringId.buttons_u, "U");
        putString(StringId.install_required_cannot_continue_message, "Nie zainstalowano \"Cortex Framework\". Do uruchomienia gry potrzebna jest instalacja \"Cortex Framework\".");
        putString(StringId.buttons_y, "Y");
        putString(StringId.buttons_x, "X");
        putString(StringId.buttons_back, "Wróć");
        putString(StringId.ok, "OK");
        putString(StringId.buttons_previous, "Poprzedni");
        putString(StringId.buttons_stick_l, "L");
        putString(StringId.buttons_dpad, "DPad");
        putString(StringId.buttons_home, "Główna");
        putString(StringId.buttons_dpad_down, "Dół");
        // Button-style labels like this one are stored in uppercase; getString does no case
        // change.
        putString(StringId.install, "INSTALUJ");
        putString(StringId.buttons_select, "Wybierz");
        putString(StringId.buttons_l1, "L1");
        putString(StringId.buttons_l2, "L2");
        putString(StringId.buttons_l3, "L3");
    }

    @Override
    public Locale getLocale() {
        // A country of "" equals plain pl, so register stores this bundle under that single key,
        // and the fallback check finds it already present.
        return new Locale("pl", "");
    }

    @Override
    public Locale getFallbackLocale() {
        // A pl_PL request misses the exact key, logs a warning in getBundle, then matches this pl
        // key.
        return new Locale("pl");
    }

}
