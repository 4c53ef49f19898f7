/*
 * Shows download progress and then install progress. It receives download state through
 * DownloadClient as a DownloadStateListener, and install states through a DataServiceClient. Both
 * connections open in onResume and close in onPause, so the download client is bound only while
 * the screen is resumed. downloading turns true on a running report and false on completion,
 * failure or idle, and it decides whether back asks for confirmation.
 */
package com.quadatia.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnefen.engine.data.DataServiceClient;
import com.dalnefen.engine.data.ProgressListener;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.play.R;

public class DownloadScreen extends AppCompatActivity implements ProgressListener,DownloadStateListener {
    private TextView messageView;
    private ProgressBar progressBar;
    private DownloadClient client;
    private DataServiceClient dataConnection;
    private boolean downloading;

    public DownloadScreen() {

    }

    @Override
    public void onDownloadFailed() {
        messageView.setText(getString(R.string.download_failed));
        Log.d("DownloadScreen", "onDownloadFailed() : ");
        downloading = false;
    }

    @Override
    public void onInfo(DownloadInfo completeInfo) {
        downloading = false;
        Log.d("DownloadScreen", "onDownloadCompleted() " + completeInfo);
        Intent intent = new Intent();
        intent.putExtra("download_info", completeInfo);
        messageView.setText(getString(R.string.download_completed));
        DownloadManager2.handleDownloadResult(this, completeInfo);
    }

    @Override
    public void onDownloadIdle() {
        Log.d("DownloadScreen", "onDownloadIdle() : ");
        downloading = false;
    }

    @Override
    public void onProgressChanged(int progress) {
        switch (progress) {
            case 42:
                Log.d("DownloadScreen", "STATE_INSTALL_COMPLETED");
                setResult(Activity.RESULT_OK);
                finish();
                break;

            case 31:
                Log.d("DownloadScreen", "STATE_INSTALL_RUNNING");
                messageView.setText(getString(R.string.download_installing));
                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case 45:
                Log.d("DownloadScreen", "STATE_INSTALL_FAILED");
                messageView.setText(getString(R.string.download_failed));
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onStopInfo(DownloadInfo info) {
        // Called for the running state; both byte counts are formatted in SI units, so 1500 of
        // 2500000 reads 1.5 kB and 2.5 MB.
        downloading = true;
        messageView.setText(getString(R.string.download_progress_downloaded,
                DownloadManager2.formatBytes(info.downloadedBytes),
                DownloadManager2.formatBytes(info.totalSize)
        ));
    }

    @Override
    public void onBindStateChanged(boolean bound) {
        // The service confirms registration with this call, and the reply asks it to poll every
        // 700 ms.
        if (bound) {
            client.onProgress(700);
        }
    }

    @Override
    public void onComplete(int progress) {
        switch (progress) {
            case 60:
                Log.d("DownloadScreen", "DATA SERVICE CONNECTED");
                break;
            case 61:
                Log.d("DownloadScreen", "DATA SERVICE DISCONNECTED");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // With a download running, back first asks through a cancel dialog; confirming clears the
        // flag and runs the normal back handling.
        if (downloading) {
            Dialogs.showDownloadCancelDialog(this, new Runnable() {
                @Override
                public void run() {
                    downloading = false;
                    DownloadScreen.super.onBackPressed();
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_screen);
        client = DownloadClient.create(this, this);
        dataConnection = DataServiceClient.create(this, this);
        messageView = (TextView) findViewById(R.id.download_message);
        progressBar = (ProgressBar) findViewById(R.id.download_progress);

        final boolean female = new PreferenceStore(this).readBoolean("female");
        ThemeHelper.applyTheme(this, female,false);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unbinding here stops download messages while paused; onResume binds again, and the
        // register round trip sets the refresh rate anew.
        client.disconnect();
        dataConnection.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        client.connect();
        dataConnection.connect();
    }

}
