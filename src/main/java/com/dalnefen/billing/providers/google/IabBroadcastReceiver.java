package com.dalnefen.billing.providers.google;

/**
 * The Play Store's notice that the user's purchases changed outside the app; its listener
 * queries the inventory again.
 */
public class IabBroadcastReceiver {

    /**
     * Only dispose is declared here; an implementer ends its use of the receiver through it.
     */
    public interface BroadcastListener {
        void dispose();
    }
}
