/*
 * Supplies the US English strings that every bundle falls back to: lookup in any bundle reads this
 * table when its own map lacks an id, and initialize also points Locale.ROOT here, so unmatched
 * languages get these texts.
 */
package tv.zalvetra.console.internal.resources;

import java.util.Locale;

import tv.zalvetra.console.internal.resources.Strings.StringId;

/**
 * Package-private, so it can only be created from within this package.
 */
class EnglishStrings extends LocalizedStrings {
    @Override
    protected void populate()
    {
        // An id missing both here and in the requesting bundle makes getString throw
        // MissingResourceException, since this is the last table consulted.
        putString(StringId.install, "INSTALL");
        putString(StringId.ok, "OK");
        putString(StringId.cancel, "CANCEL");
        putString(StringId.framework_install_failed_prompt_title, "Error");
        // The backslash-quote escapes put literal double quotes around the framework name in the
        // stored text.
        putString(StringId.install_required_cannot_continue_message, "The \"Cortex Framework\" was not installed. \"Cortex Framework\" must be installed to play this game.");
        putString(StringId.update_required_cannot_continue_message, "The \"Cortex Framework\" was not updated. \"Cortex Framework\" must be updated to play this game.");
        putString(StringId.framework_install_prompt_title, "Prompt");
        putString(StringId.framework_update_required_message, "In order to play this game, you need to update \"Cortex Framework\". Would you like to update it now?");
        putString(StringId.framework_install_required_message, "In order to play this game, you need to have the \"Cortex Framework\" installed. Would you like to install it now?");
        putString(StringId.framework_installing_progress_title, "Initializing");
        putString(StringId.framework_installing_progress_message, "Initializing Cortex Framework");
        putString(StringId.framework_disabled_toast, "The \"Cortex Framework\" has been disabled. Please enable it to continue.");
        
        // These buttons_ labels are also what zh lookups return, because the Chinese bundle puts
        // none of them.
        putString(StringId.buttons_o, "O");
        putString(StringId.buttons_u, "U");
        putString(StringId.buttons_y, "Y");
        putString(StringId.buttons_a, "A");
        putString(StringId.buttons_l1, "L1");
        putString(StringId.buttons_r1, "R1");
        putString(StringId.buttons_l2, "L2");
        putString(StringId.buttons_r2, "R2");
        putString(StringId.buttons_l3, "L3");
        putString(StringId.buttons_r3, "R3");
        putString(StringId.buttons_stick_l, "L");
        putString(StringId.buttons_stick_r, "R");
        putString(StringId.buttons_x, "X");
        putString(StringId.buttons_b, "B");
        putString(StringId.buttons_dpad_up, "Up");
        putString(StringId.buttons_dpad_down, "Down");
        putString(StringId.buttons_dpad_left, "Left");
        putString(StringId.buttons_dpad_right, "Right");
        putString(StringId.buttons_dpad, "DPad");
        putString(StringId.buttons_ouya_home, "double-tap System");
        putString(StringId.buttons_ouya_menu, "System");
        putString(StringId.buttons_home, "Home");
        putString(StringId.buttons_start, "Start");
        putString(StringId.buttons_back, "Back");
        putString(StringId.buttons_select, "Select");
        putString(StringId.buttons_power, "Power");
        putString(StringId.buttons_previous, "Previous");
        putString(StringId.buttons_next, "Next");
    }

    @Override
    public Locale getLocale() {
        // initialize registers this bundle first, so its fallback Locale.ENGLISH is still free and
        // is claimed here; an en_GB request then resolves through that key to these strings.
        return Locale.US;
    }

    @Override
    public Locale getFallbackLocale() {
        return Locale.ENGLISH;
    }
}
