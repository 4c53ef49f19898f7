/*
 * Checked exception type passed with playback events, adding no fields of its own.
 */
package com.quadatia.player.exo;

public class PlaybackError extends Exception {
}
