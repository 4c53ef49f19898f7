/*
 * Launch screen that makes sure workout content is installed, loads calendar months, runs data
 * fixes in the background, then routes to an account or main screen for TV or phone. startLoading
 * restarts the calendar loader when "primary" and "3_0_1" are both stored. Otherwise it shows
 * InstallLoadingFragment, which answers through onFlagChanged. Success marks the content as
 * primary, stores the speech language, and restarts the loader. Failure shows the error view,
 * whose retry button calls startLoading again. When the months arrive, InstallTask runs
 * applyDataFixes off the main thread, and routeToNextScreen then picks the next activity and
 * finishes.
 */
package com.dalnefen.workout.main.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.workout.calendar.model.CalendarMonth;
import com.dalnefen.workout.fit.ui.tv.AccountActivity;
import com.dalnefen.workout.main.ui.tv.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.listeners.FlagListener;
import com.dalnefen.workout.ui.base.Screen;
import com.quadatia.calendar.CalendarLoader;
import com.quadatia.calendar.CalendarRepository;
import com.quadatia.mvp.account.AccountEnvironment;

import java.util.Date;
import java.util.List;

public class SplashScreen extends Screen implements LoaderManager.LoaderCallbacks, FlagListener {

    private String logTag = SplashScreen.class.getSimpleName();
    private ImageView progressImage;
    private View progressText;
    private View errorView;
    private InstallTask installTask;

    private void startLoading() {
        progressImage.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        AnimationDrawable animation = (AnimationDrawable) progressImage.getDrawable();
        animation.start();
        errorView.setVisibility(View.GONE);
        // "3_0_1" is written by InstallLoadingFragment.refreshDatabase. Without both flags, the
        // install runs again.
        if (settings.readBoolean("primary") && settings.readBoolean("3_0_1")) {
            getLoaderManager().restartLoader(0, null, this);
        } else {
            showFragment3(InstallLoadingFragment.newInstance(null), InstallLoadingFragment.class.getSimpleName());
        }
    }

    /**
     * Cancels the previous task so that reloading months does not route twice.
     */
    private void startInstall(boolean skipFitPrompt) {
        if (installTask != null) {
            installTask.cancel(true);
        }
        installTask = new InstallTask(skipFitPrompt);
        installTask.execute(new Void[0]);
    }

    private void showFragment3(Fragment fragment, String tag) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.splash_content, fragment, tag);
        ft.commit();
    }

    public void onMonthsLoaded(Loader<List<CalendarMonth>> cursorLoader, List<CalendarMonth> months) {
        // A non-empty stored email sets skipFitPrompt, so the account prompt is not offered.
        boolean isWithEmail = !TextUtils.isEmpty(settings.readStringOrNull("person_email"));
        startInstall(isWithEmail);
    }

    @Override
    public void onToggle(boolean primary) {

    }

    @Override
    public void onFlagChanged(boolean value) {
        if (value) {
            // -1 marks a start date that was never set, so the first successful install records
            // the current time and later ones keep it.
            long startDate = settings.readLong("startdate", -1L);
            if (startDate == -1) {
                settings.writeLong("startdate", new Date().getTime());
            }
            settings.writeBoolean("primary", true);
            settings.writeString("speech_lang", speechLang);
            getLoaderManager().restartLoader(0, null, this);
        } else {
            // Install failed: the spinner is hidden, the retry screen is shown, and the loading
            // fragment is removed so startLoading can add a fresh one.
            errorView.setVisibility(View.VISIBLE);
            progressImage.setVisibility(View.GONE);
            Fragment f = getFragmentManager().findFragmentByTag(InstallLoadingFragment.class.getSimpleName());
            if (f != null) {
                getFragmentManager().beginTransaction().remove(f).commit();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_splash);
        progressImage = (ImageView) findViewById(R.id.progress);
        progressText = findViewById(R.id.progress_text);
        errorView = findViewById(R.id.load_error_screen);
        TextView errorMessage = (TextView) findViewById(R.id.load_msg);
        errorMessage.setText(Html.fromHtml(getString(R.string.loading_error_msg)));
        // Only a fresh launch starts loading here. The retry button restarts it at any time.
        if (savedInstanceState == null) {
            startLoading();
        }
        findViewById(R.id.load_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLoading();
            }
        });
    }

    @Override
    public Loader<List<CalendarMonth>> onCreateLoader(int id, Bundle args) {
        return new CalendarLoader(this, CalendarRepository.readRange(settings), true);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The loader is built in onCreateLoader as a CalendarLoader typed for List<CalendarMonth>,
        // which is what this cast assumes.
        onMonthsLoaded(loader, (List<CalendarMonth>) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    private class InstallTask extends AsyncTask {

        final boolean skipFitPrompt;

        private InstallTask(boolean skipFitPrompt) {
            this.skipFitPrompt = skipFitPrompt;
        }

        /**
         * Always returns -1, and routeToNextScreen does not read the value.
         */
        protected Integer runInstall(Void... params) {
            AppDataFiles files = new AppDataFiles();
            files.applyDataFixes(SplashScreen.this);
            return -1;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return runInstall((Void[]) params);
        }

        @SuppressWarnings("unchecked")
        protected void routeToNextScreen(Integer result) {
            super.onPostExecute(result);

            progressImage.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);

            Bundle bundle = new Bundle();
            bundle.putBoolean("arg_from_start", true);

            Class targetClass;

            // A TV is detected only by the UI mode type reported by the UiModeManager.
            boolean isTvDevice = false;
            int currentMode = uiModeManager.getCurrentModeType();
            if (currentMode == Configuration.UI_MODE_TYPE_TELEVISION) {
                Log.d(logTag, "Running on a TV Device");
                isTvDevice = true;
                bundle.putBoolean("arg_fit_tv", true);
                bundle.putBoolean("arg_from_start", true);
            } else {
                Log.d(logTag, "Running on a non-TV Device");
                bundle.putBoolean("arg_fit_tv", false);
            }

            boolean allowFitnessPrompt = false;
            // The prompt is allowed only in phone account mode, with no stored email and no
            // earlier refusal. For example, on a TV, phone mode, no email and "fit_dont_ask" unset
            // lead to the TV AccountActivity. If any of these fails, the target is MainScreen.
            if (AccountEnvironment.getInstance().isPhoneMode()) {
                if (!skipFitPrompt && !settings.readBooleanOr("fit_dont_ask", false)) {
                    allowFitnessPrompt = true;
                }
            }

            if (isTvDevice) {
                if (allowFitnessPrompt) {
                    targetClass = AccountActivity.class;
                } else {
                    targetClass = MainScreen.class;
                }
            } else {
                if (allowFitnessPrompt) {
                    targetClass = com.dalnefen.workout.fit.ui.phone.AccountActivity.class;
                } else {
                    targetClass = com.dalnefen.workout.main.ui.phone.MainScreen.class;
                }
            }
            Intent startIntent = new Intent(SplashScreen.this, targetClass);
            // Both AccountActivity classes read "arg_from_start" from this "arg_data" bundle to
            // decide whether to open MainScreen before finishing.
            startIntent.putExtra("arg_data", bundle);
            startActivity(startIntent);
            // finish is posted after startActivity, so the next screen is already requested when
            // the splash closes.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }

        @Override
        protected void onPostExecute(Object result) {
            Integer resultCode = (Integer) result;
            routeToNextScreen(resultCode);
        }
    }

}
