/*
 * Supplies French strings for the installer prompts and button labels: populate fills the
 * inherited map, and the locale methods make register file the bundle under fr_FR and, if no
 * earlier bundle took it, under fr. Ids found here never reach the English fallback.
 */
package tv.zalvetra.console.internal.resources;

import java.util.Locale;

import tv.zalvetra.console.internal.resources.Strings.StringId;

public class FrenchStrings extends LocalizedStrings
{
    @Override
    protected void populate() {
        // The order of these calls does not matter because the map is keyed by id; only a repeated
        // id matters, which logs a warning and keeps the later value.
        putString(StringId.buttons_start, "Start");
        putString(StringId.framework_installing_progress_title, "Initialisation");
        putString(StringId.buttons_dpad_up, "Haut");
        // The Unicode escape before the question mark is a no-break space, keeping the mark
        // attached to the preceding word when the text wraps.
        putString(StringId.framework_update_required_message, "Pour jouer à ce jeu, vous devez mettre à jour \"Cortex Framework\". Souhaitez-vous le mettre à jour maintenant\u00a0?");
        putString(StringId.buttons_ouya_home, "Système de double-touche");
        putString(StringId.cancel, "ANNULER");
        putString(StringId.buttons_dpad_left, "Gauche");
        putString(StringId.buttons_r1, "R1");
        putString(StringId.framework_install_required_message, "Pour jouer à ce jeu, vous devez installer \"Cortex Framework\". Souhaitez-vous l'installer maintenant\u00a0?");
        putString(StringId.buttons_b, "B");
        putString(StringId.framework_installing_progress_message, "Initialisation du Cortex Framework");
        putString(StringId.buttons_ouya_menu, "Système");
        putString(StringId.buttons_power, "Alimentation");
        putString(StringId.buttons_r2, "R2");
        putString(StringId.buttons_r3, "R3");
        putString(StringId.framework_install_failed_prompt_title, "Erreur");
        putString(StringId.buttons_o, "O");
        putString(StringId.framework_disabled_toast, "Le \"Cortex Framework\" a été désactivé. Veuillez l'activer pour continuer.");
        putString(StringId.framework_install_prompt_title, "Invite");
        putString(StringId.buttons_next, "Suivant");
        putString(StringId.buttons_dpad_right, "Droite");
        putString(StringId.buttons_stick_r, "R");
        putString(StringId.buttons_a, "A");
        putString(StringId.update_required_cannot_continue_message, "Le \"Cortex Framework\" n'a pas été mis à jour. Le \"Cortex Framework\" doit être mis à jour pour jouer à ce jeu.");
        putString(StringId.buttons_u, "U");
        putString(StringId.install_required_cannot_continue_message, "Le \"Cortex Framework\" n'a pas été installé. Le \"Cortex Framework\" doit être installé pour jouer à ce jeu.");
        putString(StringId.buttons_y, "Y");
        putString(StringId.buttons_x, "X");
        putString(StringId.buttons_back, "Retour");
        putString(StringId.ok, "OK");
        putString(StringId.buttons_previous, "Précédent");
        putString(StringId.buttons_stick_l, "L");
        putString(StringId.buttons_dpad, "Croix directionnelle");
        putString(StringId.buttons_home, "Accueil");
        putString(StringId.buttons_dpad_down, "Bas");
        putString(StringId.install, "INSTALLER");
        putString(StringId.buttons_select, "Select");
        putString(StringId.buttons_l1, "L1");
        putString(StringId.buttons_l2, "L2");
        putString(StringId.buttons_l3, "L3");
    }

    @Override
    public Locale getLocale() {
        // Equal by language and country to fr_FR, so a device default of fr_FR is an exact HashMap
        // hit in getBundle.
        return new Locale("fr", "FR");
    }

    @Override
    public Locale getFallbackLocale() {
        // For fr_CA, getBundle logs a warning on the missed exact key, then builds Locale("fr")
        // and finds this bundle here.
        return new Locale("fr");
    }
}
