/*
 * Implements the cast backend on Android. It holds the cast library handle, the namespace used for
 * sending, and the base URL of the local HTTP server. attach stores the listeners, registers a
 * broadcast receiver for in-app cast actions when cast is enabled, and hands the listeners to the
 * library; detach removes them. The receiver turns intent extras into cast messages and sends them
 * through sendText. sendText returns false when there is no library handle, when the library's g()
 * call returns false, or when sending throws an IOException.
 */
package com.quadatia.cast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.google.android.libraries.cast.companionlibrary.cast.c_2;
import com.quadatia.cast.message.CastMessages;
import com.quadatia.cast.message.CastMessages.CastMessage;
import com.quadatia.cast.message.CastMessages.MessageState;
import com.quadatia.cast.message.CastMessages.MessageType;
import com.quadatia.cast2.CastCompanion;
import com.quadatia.cast2.CastCompanionBase;

import java.io.IOException;

public class CastManager implements CastBackend {
    private final String namespace;
    private final Context context;
    private CastCompanionBase messageListener;
    /**
     * Created only when the constructor gets enable true; every library call below is skipped
     * while it is null.
     */
    private c_2 castLibrary;
    /**
     * Null until setHost runs; in that case createLoadMessage treats it as empty and sends the
     * bare path.
     */
    private String url;
    private boolean castEnabled;
    
    String logTag = CastManager.class.getSimpleName();
    private CastCompanion connectionListener;
    /**
     * Handles the app's cast action broadcasts; the castaction extra names a MessageState, which
     * decides the message that is sent.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            CastMessage message;
            MessageState msgState;
            try {
                // A missing or unknown action name makes valueOf throw, and the broadcast is
                // dropped.
                msgState = MessageState.valueOf(intent.getStringExtra("castaction"));
            } catch (IllegalArgumentException | NullPointerException e) {
                Log.e(CastManager.this.logTag, "unknown cast action");
                return;
            }
            Log.d(CastManager.this.logTag, "onReceive: " + msgState);
            // The castaudio extra, false by default, sends PLAY, PAUSE and RESTART to MUSIC when
            // true and makes LOAD build a music message.
            boolean isVideo = intent.getBooleanExtra("castaudio", false);
            switch (msgState) {
                case PLAY:
                    Log.d(CastManager.this.logTag, "PLAY");
                    message = CastMessages.createStateMessage(isVideo ? MessageType.MUSIC : MessageType.ALL, MessageState.PLAY);
                    break;
                case PAUSE:
                    Log.d(CastManager.this.logTag, "PAUSE");
                    message = CastMessages.createStateMessage(isVideo ? MessageType.MUSIC : MessageType.ALL, MessageState.PAUSE);
                    break;
                case RESTART:
                    Log.d(CastManager.this.logTag, "RESTART");
                    // Without that flag, RESTART targets VIDEO while PLAY and PAUSE target ALL.
                    message = CastMessages.createStateMessage(isVideo ? MessageType.MUSIC : MessageType.VIDEO, MessageState.RESTART);
                    break;
                case LOAD:
                    Log.d(CastManager.this.logTag, "LOAD");
                    String path = intent.getStringExtra("castdata");
                    boolean remote = intent.getBooleanExtra("castfileremote", false);
                    Log.d(CastManager.this.logTag, "   [host:" + CastManager.this.url + "] [path: " + path + "]");
                    message = CastMessages.createLoadMessage(remote ? "" : CastManager.this.url, path, isVideo);
                    break;
                case SHOW:
                    MessageType type;
                    try {
                        type = MessageType.valueOf(intent.getStringExtra("cast_type"));
                    } catch (IllegalArgumentException | NullPointerException e) {
                        Log.e(CastManager.this.logTag, "unknown cast type");
                        return;
                    }
                    Log.d(CastManager.this.logTag, "SHOW [type:" + type + "]");
                    // Only REPS builds a message; any other type leaves it null, so nothing is
                    // sent.
                    switch (type) {
                        case REPS:
                            int reps = intent.getIntExtra("reps", 0);
                            // The count defaults to 0 when the extra is missing, and the maximum
                            // is always sent as 0 on this path.
                            message = CastMessages.createRepsMessage(reps, 0);
                            break;
                        default:
                            message = null;
                            break;
                    }
                    break;
                case SAY:
                    Log.d(CastManager.this.logTag, "SAY");
                    String speechWord = intent.getStringExtra("speechdata");
                    Log.d(CastManager.this.logTag, "   [word: " + speechWord + "]");
                    message = CastMessages.createSpeechMessage(speechWord);
                    break;
                default:
                    message = null;
                    break;
            }
            // States with no case above leave the message null, and nothing is sent.
            if (message != null) {
                sendMessage(message);
            }
        }
    };

    public CastManager(Context context, String namespace, boolean enable) {
        this.namespace = namespace;
        this.context = context;
        this.castEnabled = enable;
        if (enable) {
            this.castLibrary = c_2.y();
        }
    }

    @Override
    public String getFilesPath() {
        return this.context.getFilesDir().getPath();
    }

    @Override
    public void attach(CastCompanion connectionListener, CastCompanionBase messageListener) {
        this.connectionListener = connectionListener;
        this.messageListener = messageListener;
        if (this.castEnabled) {
            // Android 13 and later require an export flag when registering at runtime;
            // RECEIVER_NOT_EXPORTED limits the action to broadcasts from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(this.receiver, new IntentFilter("com.quadatia.cast.POST_ACTION"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(this.receiver, new IntentFilter("com.quadatia.cast.POST_ACTION"));
            }
        }
        // castLibrary is non-null exactly when cast was enabled, so this block and the receiver
        // registration run together.
        if (this.castLibrary != null) {
            this.castLibrary.a(messageListener);
            this.castLibrary.a(connectionListener);
            this.castLibrary.c();
            Log.d(this.logTag, "attach: ");
        }
    }

    @Override
    public void setHost(String host, int port) {
        Log.d(this.logTag, "setHost() [ip:" + host + "] [port:" + port + "]");
        // Stored with no trailing slash; createLoadMessage adds the slash before the path.
        this.url = "http://" + host + ":" + port;
    }

    private boolean sendMessage(CastMessage msg) {
        return sendText(CastMessages.serialize(msg));
    }

    @Override
    public boolean sendText(String data) {
        // Returns false instead of throwing, which lets CastController report the message as
        // unhandled.
        if (this.castLibrary == null || !this.castLibrary.g()) {
            return false;
        }
        try {
            this.castLibrary.a(data, this.namespace);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isConnected() {
        return this.castLibrary != null && this.castLibrary.g();
    }

    @Override
    public void reconnect() {
        if (this.castLibrary != null) {
            this.castLibrary.i();
        }
    }

    @Override
    public void detach() {
        // When cast was disabled at construction, everything is skipped, including unregistering
        // the receiver.
        if (castLibrary != null) {
            Log.d(logTag, "detach: ");
            this.castLibrary.b(messageListener);
            this.castLibrary.b(connectionListener);
            this.castLibrary.d();
            if (this.castEnabled) {
                // Unregistering a receiver that is not registered throws, e.g. when detach runs
                // twice; the failure is only logged.
                try {
                    this.context.unregisterReceiver(this.receiver);
                } catch (Exception e) {
                    Log.e(logTag, "failed to unregister post receiver");
                }
            }
        }
    }
}
