/*
 * Phone screen that offers account sign-in through an AccountPresenter and leaves once sign-in
 * succeeds. onCreate wires the views, builds the presenter from AccountHelper's API, and calls
 * initAccount only on a fresh launch. The presenter reports back through the AccountView methods,
 * and each of them posts its work to the UI thread. The presenter is attached in onStart and
 * detached in onStop, and results from the sign-in flow reach it through onActivityResult.
 * Skipping stores "fit_dont_ask" and leaves. When the screen was launched from the start flow, the
 * phone MainScreen is opened before finishing.
 */
package com.dalnefen.workout.fit.ui.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.analytics.events.core.EventBuilder;
import com.analytics.events.core.EventTracker;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.main.ui.phone.MainScreen;
import com.dalnefen.workout.play.R;
import com.quadatia.mvp.account.AccountApi;
import com.quadatia.mvp.account.AccountContract;
import com.quadatia.mvp.account.AccountDetails;
import com.quadatia.mvp.account.AccountHelper;
import com.quadatia.mvp.account.AccountPresenter;

public class AccountActivity extends AppCompatActivity implements AccountContract.AccountView {

    private ProgressBar progressBar;
    private TextView titleView;
    private boolean fromStart;
    private AccountPresenter presenter;

    /**
     * Shows the "checking" title with a visible progress bar while loading, and the "connect"
     * prompt with an invisible bar otherwise. The update is posted to the UI thread, so any thread
     * may call this.
     */
    private void setLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(getString(loading ?
                        R.string.account_checking_info :
                        R.string.account_signin_connect));
                progressBar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    @Override
    public void showAccount(final AccountDetails details) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleView.setText(R.string.account_signin_success);
                // A loaded account always leads on to the next screen.
                proceedIfSuccess(true);
            }
        });
    }

    /**
     * fromStart is true only when the launcher set arg_from_start inside the arg_data bundle.
     * Otherwise the activity just finishes and the user returns to whatever opened it.
     */
    void goToNextScreen() {
        if (fromStart) {
            startActivity(new Intent(this, MainScreen.class));
        }
        finish();
    }

    @Override
    public void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("AccountActivity", "showAccountAuthenticationError():  " + message);
                Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showProgress(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setLoading posts its own runnable, so the visible change lands one UI-thread
                // turn after this one.
                setLoading(show);
            }
        });
    }

    @Override
    public void showSignInFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The failure is logged as an unsuccessful "Logout" event. proceedIfSuccess(false)
                // then does nothing, so the user stays here to retry or skip.
                EventTracker.getInstance().logEvent(new EventBuilder().setMethod("Logout").setSuccess(false));
                proceedIfSuccess(false);
            }
        });
    }

    /**
     * Acts only on true; false leaves the screen as it is.
     */
    void proceedIfSuccess(boolean ifSuccess) {
        if (ifSuccess) {
            goToNextScreen();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter takes its arguments as (requestCode, data, resultCode), which is not the
        // order of this override.
        presenter.onActivityResult(requestCode, data, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        final PreferenceStore prefs = new PreferenceStore(this);
        progressBar = (ProgressBar) findViewById(R.id.accountProgress);
        titleView = (TextView) findViewById(R.id.accountTitle);
        ImageView contentHeader = (ImageView) findViewById(R.id.accountHeader);
        final int bgHeader = prefs.readBoolean("female") ?
                R.drawable.header_female : R.drawable.header_male;
        contentHeader.setBackgroundResource(bgHeader);
        Button contentSignIn = (Button) findViewById(R.id.accountContentSignin);
        TextView contentInfo = (TextView) findViewById(R.id.accountContentInfo);
        final AccountApi accountApi = AccountHelper.createAccountApi(this);
        presenter = new AccountPresenter(accountApi, this);
        contentInfo.setText(AccountHelper.getSignInLabel(this));
        contentSignIn.setText(AccountHelper.getSignInActionLabel(this));
        contentSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.signIn();
            }
        });
        // When the extra or the key is absent, fromStart keeps its default of false.
        Bundle intentBundle = getIntent().getBundleExtra("arg_data");
        if (intentBundle != null) {
            fromStart = intentBundle.getBoolean("arg_from_start", false);
        }
        findViewById(R.id.accountContentSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the same key that SplashScreen checks before routing here, so the prompt
                // is not offered again.
                prefs.writeBoolean("fit_dont_ask", true);
                goToNextScreen();
            }
        });
        // Skipped on recreation so the account check is not started a second time, for example
        // after a rotation.
        if (savedInstanceState == null) {
            presenter.initAccount();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with detachView in onStop, so the presenter holds this view only while the
        // activity is started.
        presenter.attachView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView();
    }
}
