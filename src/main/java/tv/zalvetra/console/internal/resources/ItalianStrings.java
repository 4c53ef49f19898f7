/*
 * Supplies Italian strings for the installer prompts and button labels: populate fills the
 * inherited map, and the locale methods make register file the bundle under it_IT and, if still
 * unclaimed, it. Ids not put here resolve through the English table when getString is called.
 */
package tv.zalvetra.console.internal.resources;

import java.util.Locale;

import tv.zalvetra.console.internal.resources.Strings.StringId;

public class ItalianStrings extends LocalizedStrings
{
    @Override
    protected void populate() {
        // The trailing NON-NLS marker flags the literal as deliberately not externalized for IDE
        // string checks; it has no effect at run time.
        putString(StringId.buttons_start, "Start"); //$NON-NLS-1$
        putString(StringId.framework_installing_progress_title, "Avvio"); //$NON-NLS-1$
        putString(StringId.buttons_dpad_up, "Su"); //$NON-NLS-1$
        putString(StringId.framework_update_required_message, "Per giocare a questo gioco è necessario \"Cortex Framework\". Vuoi aggiornarlo?"); //$NON-NLS-1$
        putString(StringId.buttons_ouya_home, "Sistema a doppio tocco"); //$NON-NLS-1$
        // putString order does not matter, since each value is stored by id; repeating an id logs
        // a warning and the later text wins.
        putString(StringId.cancel, "CANCELLA"); //$NON-NLS-1$
        putString(StringId.buttons_dpad_left, "Sinistra"); //$NON-NLS-1$
        putString(StringId.buttons_r1, "R1"); //$NON-NLS-1$
        putString(StringId.framework_install_required_message, "Per giocare a questo gioco è necessario installare \"Cortex Framework\" installed. Vuoi installarlo?"); //$NON-NLS-1$
        putString(StringId.buttons_b, "B"); //$NON-NLS-1$
        putString(StringId.framework_installing_progress_message, "Avvio di Framework Cortex in corso..."); //$NON-NLS-1$
        putString(StringId.buttons_ouya_menu, "Sistema"); //$NON-NLS-1$
        putString(StringId.buttons_power, "ON/OFF"); //$NON-NLS-1$
        putString(StringId.buttons_r2, "R2"); //$NON-NLS-1$
        putString(StringId.buttons_r3, "R3"); //$NON-NLS-1$
        putString(StringId.framework_install_failed_prompt_title, "Errore"); //$NON-NLS-1$
        putString(StringId.buttons_o, "O"); //$NON-NLS-1$
        // An escaped quote opens this literal, so the stored string starts with a double-quote
        // character.
        putString(StringId.framework_disabled_toast, "\"Framework Cortex\" è stato disattivato. Si prega di riattivarlo per proseguire."); //$NON-NLS-1$
        putString(StringId.framework_install_prompt_title, "Prompt"); //$NON-NLS-1$
        // Abbreviated labels such as this one are stored exactly as written, and getString returns
        // them unchanged.
        putString(StringId.buttons_next, "Succ."); //$NON-NLS-1$
        putString(StringId.buttons_dpad_right, "Destra"); //$NON-NLS-1$
        putString(StringId.buttons_stick_r, "R"); //$NON-NLS-1$
        putString(StringId.buttons_a, "A"); //$NON-NLS-1$
        putString(StringId.update_required_cannot_continue_message, "\"Framework Cortex\" non è aggiornato. \"Framework Cortex\" deve essere aggiornato per poter giocare a questo gioco."); //$NON-NLS-1$
        putString(StringId.buttons_u, "U"); //$NON-NLS-1$
        putString(StringId.install_required_cannot_continue_message, "\"Framework Cortex\" non è installato. \"Framework Cortex\" deve essere installato per poter giocare a questo gioco."); //$NON-NLS-1$
        putString(StringId.buttons_y, "Y"); //$NON-NLS-1$
        putString(StringId.buttons_x, "X"); //$NON-NLS-1$
        putString(StringId.buttons_back, "Indietro"); //$NON-NLS-1$
        putString(StringId.ok, "OK"); //$NON-NLS-1$
        putString(StringId.buttons_previous, "Prec."); //$NON-NLS-1$
        putString(StringId.buttons_stick_l, "L"); //$NON-NLS-1$
        putString(StringId.buttons_dpad, "D-Pad"); //$NON-NLS-1$
        putString(StringId.buttons_home, "Pagina iniziale"); //$NON-NLS-1$
        putString(StringId.buttons_dpad_down, "Giù"); //$NON-NLS-1$
        putString(StringId.install, "INSTALLA"); //$NON-NLS-1$
        putString(StringId.buttons_select, "Seleziona"); //$NON-NLS-1$
        putString(StringId.buttons_l1, "L1"); //$NON-NLS-1$
        putString(StringId.buttons_l2, "L2"); //$NON-NLS-1$
        putString(StringId.buttons_l3, "L3"); //$NON-NLS-1$
    }

    @Override
    public Locale getLocale() {
        // Equal by value to Locale.ITALY, so a default locale of it_IT is found directly by
        // getBundle without the warning path.
        return new Locale("it", "IT");
    }

    @Override
    public Locale getFallbackLocale() {
        // For it_CH the exact key is missing, so getBundle logs a warning, builds Locale("it") and
        // lands on this bundle.
        return new Locale("it");
    }

}
