package com.quadatia.cast;

import com.quadatia.cast2.CastCompanion;
import com.quadatia.cast2.CastCompanionBase;

/* this hides the details of connecting and sending messages over cast */
public interface CastBackend {

    String getFilesPath();

    void attach(CastCompanion companion, CastCompanionBase messageListener);

    void setHost(String host, int port);

    /**
     * Returns false when the text was not sent; CastController reports that as an unhandled
     * message.
     */
    boolean sendText(String msg);

    boolean isConnected();

    void reconnect();

    void detach();
}
