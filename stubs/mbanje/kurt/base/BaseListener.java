package mbanje.kurt.base;

/**
 * Stand-in for mbanje.kurt's base BaseListener (not served by any registry): the base of the app's
 * DownloadStateListener, with the calls its ClientHandler makes.
 */
public interface BaseListener {
    void onBindStateChanged(boolean bound);

    void onDownloadFailed();

    void onDownloadIdle();
}
