package mbanje.kurt.remote;

/**
 * Stand-in for mbanje.kurt's remote ConnectionListener (not served by any registry): the base of
 * the app's HttpListener, told when the client connects to or disconnects from its service.
 */
public interface ConnectionListener {
    void onConnectionChanged(boolean connected);
}
