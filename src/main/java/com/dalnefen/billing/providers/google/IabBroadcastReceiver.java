package com.dalnefen.billing.providers.google;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Play Store's notice that the user's purchases changed outside the app, and
 * tells the listener so that it queries the inventory again.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface BroadcastListener {
        void dispose();
    }

    private final BroadcastListener listener;

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.dispose();
        }
    }
}
