/*
 * Groups the interfaces that tie the cast controller to the app: sending messages and finding
 * storage and the server URL, HTTP and device availability callbacks, and speech results.
 */
package com.quadatia.cast;

import com.quadatia.cast.message.CastMessages;
import com.quadatia.http.service.SimpleHttpInfo;

public class CastContract {
    public interface CastSession {
        void sendMessage(CastMessages.CastMessage msg);
        String getStoragePath();
        String getUrl();
    }

    public interface CastStateListener {
        void onHttpStateChanged(boolean enabled, SimpleHttpInfo httpInfo);
        void onUnhandledMessage();

        void onCastAvailabilityChange(boolean present);
    }

    public interface SpeechListener {
        void onSpeechResult(boolean success);
    }

}
