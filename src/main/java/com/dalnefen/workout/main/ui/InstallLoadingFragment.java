/*
 * Shows rotating tips while a data service installs content, and turns the service's numeric
 * progress codes into one boolean for the host. onResume connects the DataServiceClient and starts
 * the tips, and onPause disconnects. When the connection reports 60, the fragment starts
 * DataService with command 989 and the install file. onProgressChanged treats 41, 42 and 33 as
 * success, after refreshing the database, and 45 as failure. Every other code returns without
 * telling the host. The result goes to the FlagListener contract's onFlagChanged.
 */
package com.dalnefen.workout.main.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnefen.engine.data.DataService;
import com.dalnefen.engine.data.DataServiceClient;
import com.dalnefen.engine.data.ProgressListener;
import com.dalnefen.engine.data.WorkoutProvider;
import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.AppAttrs;
import com.dalnefen.workout.util.DayTextFormatter;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ContractFragment;
import com.dalnefen.workout.ui.listeners.FlagListener;

public class InstallLoadingFragment extends ContractFragment<FlagListener> implements ProgressListener {

    String logTag = InstallLoadingFragment.class.getSimpleName();
    private DataServiceClient dataConnection;
    private String installFile;
    private String[] tips;
    private TextView messageView;
    private int tipIndex = 0;
    private PreferenceStore preferences;
    /**
     * Resolves an <img> source in a tip to a drawable by stripping ".png", escaped quotes and
     * slashes. For example, "/icon.png" becomes "icon", which is looked up in
     * AppAttrs.DrawableIds. Bounds are set to the intrinsic size so Html lays the image out at its
     * natural size.
     */
    private Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable d;
            String sourceCode = source
                    .replace(".png", "")
                    .replace("\\\"", "")
                    .replace("/", "");
            int drawableId = DayTextFormatter.getResourceId(AppAttrs.DrawableIds.class, sourceCode);
            d = getResources().getDrawable(drawableId);
            if (d != null) {
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
            return d;
        }
    };
    /**
     * Created with the fragment, so tip updates run on the thread that created it.
     */
    private Handler handler = new Handler();
    private Runnable tipRotator = new Runnable() {
        @Override
        public void run() {
            showNextTip();
        }
    };

    public static InstallLoadingFragment newInstance(String installFile) {
        InstallLoadingFragment fragment = new InstallLoadingFragment();
        Bundle args = new Bundle();
        args.putString("install_file", installFile);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Cycles through tips by index and wraps to 0. With three tips, the order is 0, 1, 2, 0. The
     * tips array must not be empty.
     */
    private void showNextTip() {
        String tip = tips[tipIndex];
        messageView.setText(Html.fromHtml(tip, imageGetter, null));
        tipIndex++;
        if (tipIndex >= tips.length) {
            tipIndex = 0;
        }
        // Removing before reposting keeps at most one pending rotation, even though onResume calls
        // this again.
        handler.removeCallbacks(tipRotator);
        // The next tip appears after 5000 ms.
        handler.postDelayed(tipRotator, 5000);
    }

    private void refreshDatabase() {
        // Runs once per install: the "3_0_1" flag is written only when a provider was found and
        // reopened. If none is found, the next success tries again. SplashScreen needs this flag,
        // together with "primary", to skip installing.
        if (!preferences.readBoolean("3_0_1")) {
            String dbName = AppDataFiles.getProviderName(getActivity());
            Log.d(logTag, "refreshing db: " + dbName);
            WorkoutProvider wp = WorkoutProvider.fromContext(getActivity());
            if (wp != null) {
                wp.reopen(dbName);
                preferences.writeBoolean("3_0_1", true);
            }
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        boolean result;
        Log.d(logTag, "onDataServiceStateChanged()");
        // Only 45, 42, 41 and 33 fall through to notify the host. The codes that log and return,
        // and any unknown value, leave the host waiting.
        switch (progress) {
            case 45:
                result = false;
                Log.d(logTag, "STATE_INSTALL_FAILED");
                break;
            case 42: {
                result = true;
                refreshDatabase();
                Log.d(logTag, "STATE_INSTALL_COMPLETED");
                break;
            }
            case 41:
                result = true;
                Log.d(logTag, "STATE_INSTALL_COMPLETED_PRIMARY");
                refreshDatabase();
                break;
            case 30:
                Log.d(logTag, "STATE_INSTALL_RUNNING_PRIMARY");
                return;
            case 43:
                Log.d(logTag, "STATE_INSTALL_COMPLETED_SPEECH");
                return;
            case 40:
                Log.d(logTag, "STATE_INSTALL_STARTED");
                return;
            case 31:
                Log.d(logTag, "STATE_INSTALL_RUNNING");
                return;
            case 32:
                Log.d(logTag, "STATE_INSTALL_IDLE");
                return;
            case 33:
                Log.d(logTag, "INSTALL_FINISHED");
                refreshDatabase();
                result = true;
                break;
            default:
                return;
        }
        // Reached only after a case set result: false for 45, true for 41, 42 and 33.
        getContract().onFlagChanged(result);
    }

    @Override
    public void onComplete(int progress) {
        switch (progress) {
            case 60: {
                Log.d(logTag, "CONNECTED");
                // ask the data service to run the install
                Intent intent = new Intent(activity, DataService.class);
                // Command 989 with "internal" set asks the service to install from installFile,
                // which may be null.
                intent.putExtra("command", 989);
                intent.putExtra("internal", true);
                intent.putExtra("install_file", installFile);
                Log.d(logTag, "starting service..");
                activity.startService(intent);
                break;
            }
            // A disconnect is only logged. Reconnection happens in onResume.
            case 61:
                Log.d(logTag, "DISCONNECTED");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferenceStore(activity);
        dataConnection = DataServiceClient.create(activity, this);
        // SplashScreen passes null here, and the value is forwarded unchanged to the service.
        installFile =  getArguments().getString("install_file");
        tips = getResources().getStringArray(R.array.load_tips);
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_load, container, false);
        messageView = (TextView) v.findViewById(R.id.loading_text);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the pending rotation so it does not update a view after the fragment has left its
        // activity.
        handler.removeCallbacks(tipRotator);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(logTag, "onPause()");
        // Disconnects while not resumed, so progress callbacks arrive only between onResume and
        // onPause.
        dataConnection.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume()");
        dataConnection.connect();
        // messageView is set in onCreateView, which runs before onResume, so the first tip can be
        // shown at once.
        showNextTip();
    }
}
