package mbanje.kurt.a;

/**
 * Stand-in for mbanje.kurt's listener a.a_2 (obfuscated name; not served by any registry): the base
 * of the app's MusicEventListener, told when the client connects to or disconnects from its service.
 */
public interface a_2 {
    void onConnectionChanged(boolean connected);
}
