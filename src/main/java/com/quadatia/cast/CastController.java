/*
 * Links a cast connection with a local HTTP server and routes messages from the receiver back to
 * app listeners. connect starts the server and attaches two listener objects to the backend. The
 * backend's connection callbacks then start, pause, stop or reset the server, and HTTP status
 * changes pass the server host and port to the backend once a device is connected. Incoming JSON
 * is parsed and, by type, turned into connection notices, playback state codes or speech results.
 * The stored HTTP info and state are written by onHttpStatusChanged and read by getUrl and the
 * disconnect callback.
 */
package com.quadatia.cast;

import android.util.Log;

import com.google.android.gms.cast.CastDevice;
import com.quadatia.cast.CastContract.CastStateListener;
import com.quadatia.cast.CastContract.SpeechListener;
import com.quadatia.cast.message.CastMessages;
import com.quadatia.cast2.CastCompanion;
import com.quadatia.cast2.CastCompanionBase;
import com.quadatia.http.HttpContract.HttpServiceController;
import com.quadatia.http.HttpContract.HttpStatusListener;
import com.quadatia.http.service.SimpleHttpInfo;
import com.quadatia.playback.Playback.PlaybackListener;
import com.quadatia.player.PlaybackSession;
import com.quadatia.player.exo.PlaybackError;

public class CastController implements CastContract.CastSession, HttpStatusListener {

    private final CastBackend backend;
    private final CastStateListener stateListener;
    private final HttpServiceController httpService;
    
    /**
     * Null until the first HTTP status change; while it is null, getUrl returns null.
     */
    private SimpleHttpInfo httpInfo;
    private PlaybackSession playbackSession;
    private SpeechListener speechListener;
    private PlaybackListener playbackListener;

    private String logTag = CastController.class.getSimpleName();
    // http states: 1 = running, 2 = idle, 3 = error
    private int httpState = 2;

    public CastController(CastBackend backend, CastStateListener stateListener, HttpServiceController httpServiceController) {
        this.backend = backend;
        this.stateListener = stateListener;
        this.httpService = httpServiceController;
        this.httpInfo = null;
    }

    @Override
    public String getUrl() {
        return this.httpInfo != null ? "http://" + this.httpInfo.host + ":" + this.httpInfo.port : null;
    }


    @Override
    public void onHttpStatusChanged(int status, SimpleHttpInfo httpInfo) {
        // Only the running case with a connected device sets this to true, so listeners otherwise
        // hear that the server is disabled.
        boolean enabled = false;
        // Info and state are stored before the switch, so ignored statuses (running with no
        // device, or unknown codes) still change what getUrl and onDisconnected see.
        this.httpInfo = httpInfo;
        this.httpState = status;
        final CastStateListener listener;

        switch (status) {
            case 2:
                Log.d(logTag, "showHttpStatus: STATE_IDLE");
                // An idle server is reset only while a device is connected; otherwise the idle
                // state is just reported.
                if (backend.isConnected()) {
                    this.httpService.resetServer();
                }
                listener = this.stateListener;
                break;
            case 3:
                Log.d(logTag, "showHttpStatus: STATE_ERROR");
                if (backend.isConnected()) {
                    // On error with a device connected, the backend is asked to reconnect rather
                    // than the server being reset.
                    this.backend.reconnect();
                }
                listener = this.stateListener;
                break;
            case 1:
                Log.d(logTag, "showHttpStatus: STATE_RUNNING");
                // The host and port go to the backend only while connected; with no device the
                // method returns without notifying the listener.
                if (backend.isConnected()) {
                    backend.setHost(this.httpInfo.host, this.httpInfo.port);
                    listener = this.stateListener;
                    enabled = true;
                    break;
                }
                return;

            default:
                return;
        }
        listener.onHttpStateChanged(enabled, this.httpInfo);
    }

    public void setSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    @Override
    public void sendMessage(CastMessages.CastMessage msg) {
        // When sendText returns false, the state listener is told the message went unhandled;
        // nothing is retried.
        if (!backend.sendText(CastMessages.serialize(msg))) {
            this.stateListener.onUnhandledMessage();
        }
    }

    public void setPlaybackSession(PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }

    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    @Override
    public String getStoragePath() {
        return this.backend.getFilesPath();
    }

    public boolean isConnected() {
        return this.backend.isConnected();
    }

    /**
     * If the text is not valid JSON, parseMessage still returns a message with null type and
     * state, which matches none of the branches below.
     */
    private CastCompanionBase messageListener = new CastCompanionBase() {
        @Override
        public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
            Log.d(CastController.this.logTag, "onMessageReceived() [message:" + message + "]");
            CastMessages.CastMessage castMessage = CastMessages.parseMessage(message);
            // A CONNECTED message of type ALL announces the HTTP server as enabled again, using
            // the stored info.
            if (CastController.this.backend.isConnected() && castMessage.type == CastMessages.MessageType.ALL && castMessage.state == CastMessages.MessageState.CONNECTED) {
                CastController.this.stateListener.onHttpStateChanged(true, CastController.this.httpInfo);
            }
            // Any video state not listed below, such as SHOW, falls through to the no-media code.
            if (CastController.this.playbackListener != null && castMessage.type == CastMessages.MessageType.VIDEO) {
                int state;
                PlaybackError error = null;
                if (castMessage.state == CastMessages.MessageState.READY) {
                    state = 100; // media ready
                } else if (castMessage.state == CastMessages.MessageState.PLAYING) {
                    state = 103; // playing
                } else if (castMessage.state == CastMessages.MessageState.ENDED) {
                    state = 107; // completed
                } else if (castMessage.state == CastMessages.MessageState.LOOPED) {
                    state = 108; // looped
                } else if (castMessage.state == CastMessages.MessageState.ERROR) {
                    state = 106; // error
                    error = new PlaybackError();
                } else if (castMessage.state == CastMessages.MessageState.PAUSE) {
                    state = 105; // paused
                } else if (castMessage.state == CastMessages.MessageState.LOAD) {
                    state = 101; // media load
                } else {
                    state = 102; // no media
                }
                // A playback session must be set before video messages arrive, because its id is
                // read here.
                CastController.this.playbackListener.onPlaybackStateChanged(CastController.this.playbackSession.getId(),  state, error);
            }
            if (CastController.this.speechListener != null && castMessage.type == CastMessages.MessageType.SPEECH) {
                boolean success;
                // Only READY counts as speech success; every other state reports failure.
                if (castMessage.state == CastMessages.MessageState.READY) {
                    success = true;
                } else {
                    success = false;
                }
                CastController.this.speechListener.onSpeechResult(success);
            }
        }
    };

    /**
     * Starts the server and then attaches both listener objects; disconnect undoes these steps in
     * reverse order.
     */
    public void connect() {
        this.httpService.startServer();
        this.backend.attach(this.connectionListener, this.messageListener);
    }

    public void disconnect() {
        this.backend.detach();
        this.httpService.stopServer();
    }

    private CastCompanion connectionListener = new CastCompanion() {
        @Override
        public void onConnected() {
            Log.d(CastController.this.logTag, "onConnected()");
            // Each new connection resets the server.
            CastController.this.httpService.resetServer();
        }

        @Override
        public void onCastAvailabilityChanged(boolean present) {
            super.onCastAvailabilityChanged(present);
            Log.d(CastController.this.logTag, "onCastAvailabilityChanged() [present:" + present + "]");
            CastController.this.stateListener.onCastAvailabilityChange(present);
            // Device presence alone starts or stops the server, whether or not a session is
            // connected.
            if (present) {
                CastController.this.httpService.startServer();
            } else {
                CastController.this.httpService.stopServer();
            }
        }

        @Override
        public void onDisconnected() {
            Log.d(CastController.this.logTag, "onDisconnected()");
            // Listeners hear that the server is disabled only when the last HTTP state was idle;
            // the server is paused in every case.
            if (CastController.this.httpState == 2) {
                CastController.this.stateListener.onHttpStateChanged(false, CastController.this.httpInfo);
            }
            CastController.this.httpService.pauseServer();
        }
    };
}
