/*
 * Turns Android key codes into integer command codes and passes each one to a KeyCallback. The
 * callback's return value becomes the result of handleKey. Keys without a mapping never reach the
 * callback and return false. The KeyEvent argument is not read, so only the key code decides the
 * command.
 */
package com.dalnefen.workout.keys;

import android.view.KeyEvent;

public class KeyHandler {

    /** Receives the command code that a key press was mapped to. */
    public interface KeyCallback {
        boolean onCommand(int command);
    }

    private final KeyCallback listener;

    public KeyHandler(KeyCallback listener) {
        this.listener = listener;
    }

    /**
     * Mapping: back 0, right and R1/R2 1, left and L1/L2 2, centre 3, play/pause 4, up 5, down 6,
     * fast-forward 7, rewind 8. Each mapped key calls the callback exactly once.
     */
    public boolean handleKey(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK: {
            result = listener.onCommand(0);
        } break;

        case KeyEvent.KEYCODE_DPAD_CENTER: {
            result = listener.onCommand(3);
        } break;

        case KeyEvent.KEYCODE_DPAD_UP: {
            result = listener.onCommand(5);
        } break;

        case KeyEvent.KEYCODE_DPAD_DOWN: {
            result = listener.onCommand(6);
        } break;

        case KeyEvent.KEYCODE_DPAD_LEFT: {
            result = listener.onCommand(2);
        } break;

        case KeyEvent.KEYCODE_DPAD_RIGHT: {
            result = listener.onCommand(1);
        } break;

        // shoulder buttons act like left / right
        case KeyEvent.KEYCODE_BUTTON_L1:
        case KeyEvent.KEYCODE_BUTTON_L2: {
            result = listener.onCommand(2);
        } break;

        case KeyEvent.KEYCODE_BUTTON_R1:
        case KeyEvent.KEYCODE_BUTTON_R2: {
            result = listener.onCommand(1);
        } break;

        case KeyEvent.KEYCODE_MEDIA_REWIND: {
            result = listener.onCommand(8);
        } break;

        case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
            result = listener.onCommand(7);
        } break;

        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE: {
            result = listener.onCommand(4);
        } break;

        // Any other key code returns false without calling the callback, reporting the key as not
        // handled.
        default:
            result = false;
            break;
        }

        return result;
    }
}
