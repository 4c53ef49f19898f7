/*
 * Runs data, voice and downloaded-archive install tasks and reports their progress to clients over
 * Messenger IPC. Clients bind, send code 20 to register their replyTo Messenger, and can then ask
 * for the install state (10) or request installs (11, 12, 13); a started intent with a "command"
 * extra can also launch installs. Each task reports back through onResult with a state code, which
 * is mapped to an InstallState and a reply code broadcast to all registered clients. The install
 * state is shared: onResult writes it, while the handler and onStartCommand read it.
 */
package com.dalnefen.engine.data;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.io.archive.DataInstallTask;
import com.dalnefen.engine.data.io.archive.InstallListener;
import com.dalnefen.engine.data.io.archive.InstallState;
import com.dalnefen.engine.data.io.archive.VoiceInstallTask;
import com.dalnefen.engine.data.io.download.ZipInstallTask;
import com.quadatia.download.Download;

import java.util.ArrayList;

public class DataService extends Service implements InstallListener {

    /**
     * The binder of this Messenger is returned from onBind, so every client message is handled by
     * IncomingHandler on the Looper of the thread that creates the service.
     */
    final Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Registered client Messengers: added on connect, removed on disconnect or when a send throws
     * RemoteException. Connecting twice adds the Messenger twice, so it then gets each broadcast
     * twice.
     */
    ArrayList<Messenger> clients = new ArrayList<Messenger>();

    private String tag = DataService.class.getSimpleName();

    private PreferenceStore storage;

    private InstallState installState = InstallState.INSTALL_IDLE;

    /**
     * Both accessors are synchronized so the state is read and written under the service's lock.
     */
    private synchronized InstallState getInstallState() {
        return installState;
    }

    private synchronized void setInstallState(InstallState installState) {
        this.installState = installState;
    }

    /**
     * SERIAL_EXECUTOR queues this install behind other serial tasks, including the voice installs
     * started from the handler, so they run one at a time. The service is passed both as context
     * and as the listener that receives onResult.
     */
    private void startPayloadInstall(String file) {
        DataInstallTask dataInstallTask = new DataInstallTask(this, this);
        dataInstallTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, file);
    }


    /**
     * InstallListener INTERFACE
     **/
    @Override
    public void onResult(int state, Exception exception) {
        // Start codes 10 and 14 set RUNNING and broadcast 31, the same code a state query returns
        // while running. Every other handled code sets IDLE: 11 and 13 broadcast 42, 12 and 16
        // broadcast 41, 15 broadcasts 43, and 130 broadcasts 45 with the exception's message.
        // Unlisted codes change nothing.
        switch (state) {

            case 10:
                setInstallState(InstallState.INSTALL_RUNNING);
                broadcast(31,null);
                Log.d(tag, "STATE_INSTALL_STARTED");
                break;

            case 11:
                Log.d(tag, "STATE_INSTALL_COMPLETED");
                setInstallState(InstallState.INSTALL_IDLE);
                broadcast(42,null);
                break;

            case 13:
                Log.d(tag, "STATE_INSTALL_FINISHED");
                setInstallState(InstallState.INSTALL_IDLE);
                broadcast(42,null);
                break;

            case 12:
                setInstallState(InstallState.INSTALL_IDLE);
                broadcast(41,null);
                break;

            case 130:
                setInstallState(InstallState.INSTALL_IDLE);
                broadcast(45, exception.getMessage());
                break;

            case 14:
                Log.d(tag, "STATE_INSTALLER_STARTED_SPEECH");
                setInstallState(InstallState.INSTALL_RUNNING);
                broadcast(31,null);
                break;

            case 16:
                setInstallState(InstallState.INSTALL_IDLE);
                broadcast(41,null);
                Log.d(tag, "STATE_INSTALL_COMPLETED_SPEECH_PRIMARY --> COMPLETED_PRIMARY");
                break;

            case 15:
                setInstallState(InstallState.INSTALL_IDLE);
                broadcast(43,null);
                Log.d(tag, "STATE_INSTALL_COMPLETED_SPEECH");
                break;
        }
    }



    private class IncomingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10: {
                    Log.d(tag, "RECEIVED INSTALL_STATE");
                    // reply with the current install state
                    int reply = 32;
                    // The reply defaults to 32 for IDLE or any other state. For example,
                    // INSTALL_RUNNING_PRIMARY gives 30 and INSTALL_RUNNING gives 31.
                    switch (DataService.this.getInstallState()) {
                        case INSTALL_RUNNING:
                            reply = 31;
                            break;
                        case INSTALL_RUNNING_PRIMARY:
                            reply = 30;
                            break;
                        default:
                            break;
                    }
                    // The reply goes only to the sender, not to all clients. A null replyTo is
                    // ignored by sendTo.
                    DataService.this.sendTo(msg.replyTo, reply,null);
                    break;
                }
                case 11:
                    Log.d(tag, "RECEIVED INSTALL_PAYLOAD");
                    // msg.obj must be the file name as a String, or the cast throws.
                    DataService.this.startPayloadInstall((String) msg.obj);
                    break;
                case 12:
                    Log.d(tag, "starting default voice install: " + "en.zip");
                    // Same as code 13, but with the fixed archive name instead of a file taken
                    // from the message.
                    VoiceInstallTask voiceInstallTask2 = new VoiceInstallTask(DataService.this, true, true, DataService.this);
                    voiceInstallTask2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, "en.zip");
                    break;
                case 13:
                    String file = (String) msg.obj;
                    Log.d(tag, "starting voice install: file: " + file);
                    VoiceInstallTask voiceInstallTask = new VoiceInstallTask(DataService.this, true, true, DataService.this);
                    voiceInstallTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, file);
                    break;
                case 20:
                    Log.d(tag, "RECEIVED CONNECT");
                    // The client is registered before the 60 acknowledgement, so it receives every
                    // broadcast made from then on.
                    clients.add(msg.replyTo);
                    DataService.this.sendTo(msg.replyTo, 60, null);
                    break;

                case 21:
                    Log.d(tag, "RECEIVED DISCONNECT");
                    // The 61 acknowledgement is still sent directly to the replyTo after it has
                    // been removed from the list.
                    clients.remove(msg.replyTo);
                    DataService.this.sendTo(msg.replyTo, 61, null);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        storage = new PreferenceStore(this, PreferenceStore.PreferenceScope.SHARED);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(tag, "onStart");
        // With START_STICKY the system may restart the service with a null intent, which launches
        // nothing.
        if (intent == null) {
            return Service.START_STICKY;
        }

        // ignore the request while an install is running
        if (this.installState.equals(InstallState.INSTALL_RUNNING) ||
                this.installState.equals(InstallState.INSTALL_RUNNING_PRIMARY) ) {
            return Service.START_STICKY;
        }


        // The -1 default matches no case, so an intent without a command starts no task.
        int command = intent.getIntExtra("command", -1);
        // The "internal" flag defaults to true and is passed to both the voice and the zip install
        // tasks.
        boolean speech = intent.getBooleanExtra("internal", true);

        switch (command) {
            case 989:
                Log.d(tag, "COMMAND_PAYLOAD_INSTALL");
                String file = intent.getStringExtra("install_file");
                startPayloadInstall(file);
                break;
            case 988:
                String speechFile = intent.getStringExtra("speech_file");
                Log.d(tag, "COMMAND_SPEECH_INSTALL: " + speechFile);
                boolean defaultSpeech = intent.getBooleanExtra("speech_default_file", true);
                VoiceInstallTask voiceInstallTask = new VoiceInstallTask(this, defaultSpeech, speech, this);
                // THREAD_POOL_EXECUTOR lets this task run in parallel with tasks on the serial
                // executor.
                voiceInstallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, speechFile);
                break;
            case 987:
                Download download = intent.getParcelableExtra("downloaded_file");
                Log.d(tag, "COMMAND_DOWNLOAD_INSTALL: " + download);
                ZipInstallTask downloadInstaller = new ZipInstallTask(this, download, this);
                // The download comes from the intent as a Parcelable; the task receives the
                // internal flag and true as its parameters.
                downloadInstaller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, speech, true);
                break;
        }
        return Service.START_STICKY;
    }

    public void broadcast(int msg,Object extra) {
        // iterate over a copy, sendTo may remove dead clients
        for (Messenger t : new ArrayList<Messenger>(clients)) {
            sendTo(t, msg,extra);
        }
    }

    /**
     * A RemoteException means the target is treated as dead and removed from clients. Broadcasts
     * then skip it, and no exception reaches the caller.
     */
    public void sendTo(final Messenger dst, int msg,Object extra) {
        if (dst == null) {
            return;
        }
        try {
            dst.send(Message.obtain(null, msg,extra));
        } catch (RemoteException e) {
            clients.remove(dst);
        }
    }
}
