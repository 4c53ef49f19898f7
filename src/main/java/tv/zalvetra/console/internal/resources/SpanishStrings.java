/*
 * Supplies Spanish strings for the installer prompts and button labels: populate fills the
 * inherited map, and the locale methods make register file the bundle under es_ES and, if still
 * free, es. Ids not put here resolve through English on getString.
 */
package tv.zalvetra.console.internal.resources;

import java.util.Locale;

import tv.zalvetra.console.internal.resources.Strings.StringId;

public class SpanishStrings extends LocalizedStrings
{
    @Override
    protected void populate() {
        // Order is irrelevant since values are keyed by id; putting the same id twice logs a
        // warning and keeps the later text.
        putString(StringId.buttons_start, "Iniciar");
        putString(StringId.framework_installing_progress_title, "Iniciando");
        putString(StringId.buttons_dpad_up, "Arriba");
        // The inverted question mark is a literal non-ASCII character, so the file must be
        // compiled with the encoding it is saved in.
        putString(StringId.framework_update_required_message, "Para jugar a este juego debes actualizar la \"Plataforma Cortex\". ¿Quieres hacerlo ahora?");
        putString(StringId.buttons_ouya_home, "Sistema de doble toque");
        putString(StringId.cancel, "CANCELAR");
        putString(StringId.buttons_dpad_left, "Izquierda");
        putString(StringId.buttons_r1, "R1");
        putString(StringId.framework_install_required_message, "Para jugar a este juego debes tener instalada la \"Plataforma Cortex\". ¿Quieres instalarla ahora?");
        putString(StringId.buttons_b, "B");
        putString(StringId.framework_installing_progress_message, "Iniciando la Plataforma Cortex");
        // Stored values are returned verbatim: getString does no trimming, so trailing spaces here
        // and in a few other entries reach the caller.
        putString(StringId.buttons_ouya_menu, "Sistema  ");
        putString(StringId.buttons_power, "On/Off");
        putString(StringId.buttons_r2, "R2");
        putString(StringId.buttons_r3, "R3");
        putString(StringId.framework_install_failed_prompt_title, "Error");
        putString(StringId.buttons_o, "O ");
        putString(StringId.framework_disabled_toast, "La \"Plataforma Cortex\" ha sido invalidada. Actívala para continuar. ");
        putString(StringId.framework_install_prompt_title, "Aviso");
        putString(StringId.buttons_next, "Siguiente");
        putString(StringId.buttons_dpad_right, "Derecha");
        putString(StringId.buttons_stick_r, "R");
        putString(StringId.buttons_a, "A ");
        putString(StringId.update_required_cannot_continue_message, "No se ha actualizado la \"Plataforma Cortex\". La \"Plataforma Cortex\" debe estar actualizada para jugar a este juego.");
        putString(StringId.buttons_u, "U ");
        putString(StringId.install_required_cannot_continue_message, "No se ha instalado la \"Plataforma Cortex\". La \"Plataforma Cortex\" debe estar instalada para jugar a este juego.");
        putString(StringId.buttons_y, "Y");
        putString(StringId.buttons_x, "X");
        putString(StringId.buttons_back, "Atrás");
        putString(StringId.ok, "OK");
        putString(StringId.buttons_previous, "Anterior");
        putString(StringId.buttons_stick_l, "L");
        putString(StringId.buttons_dpad, "Dpad");
        putString(StringId.buttons_home, "Inicio");
        putString(StringId.buttons_dpad_down, "Abajo");
        putString(StringId.install, "INSTALAR");
        putString(StringId.buttons_select, "Seleccionar");
        putString(StringId.buttons_l1, "L1");
        putString(StringId.buttons_l2, "L2");
        putString(StringId.buttons_l3, "L3");
    }

    @Override
    public Locale getLocale() {
        // Equal by value to es_ES, so a Spain default locale is an exact getBundle hit with no
        // warning.
        return new Locale("es", "ES");
    }

    @Override
    public Locale getFallbackLocale() {
        // Example: es_MX has no exact key, so getBundle logs a warning and then resolves via
        // language-only es to this bundle.
        return new Locale("es");
    }

}
