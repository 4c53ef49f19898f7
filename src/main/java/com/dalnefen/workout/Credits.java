/*
 * Holds the fixed list of contributors shown by the credits dialog, each entry pairing a name with
 * what was contributed; array order is display order.
 */
package com.dalnefen.workout;

import com.dalnefen.engine.data.models.Credit;

public class Credits {
    /**
     * Both fields pass through Html.fromHtml when shown, so markup in them is rendered. The array
     * is public and read directly by the dialog code.
     */
    public static Credit[] credits = {
            new Credit("Alex Fielding", "Summer  - mp3 track (CC License)"),
            new Credit("Brian Holt", "App icon"),
            new Credit("Paolo Rinaldi", "Italian Translation"),
            new Credit("Rui Santos", "Portuguese Translation"),
            new Credit("Kyle Adams", "Afrikaans voice (male)"),
            new Credit("Lisa Venter", "Afrikaans voice (female)"),
            new Credit("Tinashe Ndlovu", "Zulu voice (male)"),
            new Credit("Naledi Ndlovu", "Zulu voice (female)"),
            new Credit("Farai Chikore", "Shona voice (male)"),
            new Credit("Rutendo Chikore", "Shona voice (female)"),
            new Credit("Owen Hale", "female art"),
            new Credit("Marc Dubois", "male art"),
            new Credit("artist_one", "Music grunge wallpaper"),
            new Credit("artist_two", "Music wallpaper"),
    };
}
