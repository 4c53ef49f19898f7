/*
 * TV screen that asks, through a leanback guided step, whether to connect an account, then either
 * signs in or records the refusal and moves on. onCreate builds the presenter and, on a fresh
 * launch only, adds FitChoiceStep as the root fragment and calls initAccount. The step's two
 * actions reach onFitChoice through the FitChoiceListener contract. Progress is a spinner fragment
 * tagged "progress" over the content area. A loaded account or a "no" answer ends in
 * goToNextScreen. That method opens the TV MainScreen when launched from the start flow, then
 * finishes with a transition.
 */
package com.dalnefen.workout.fit.ui.tv;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.fit.listener.FitChoiceListener;
import com.dalnefen.workout.main.ui.tv.MainScreen;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ContractGuidedStepFragment;
import com.dalnefen.workout.ui.base.SpinnerFragment;
import com.quadatia.mvp.account.AccountApi;
import com.quadatia.mvp.account.AccountContract;
import com.quadatia.mvp.account.AccountDetails;
import com.quadatia.mvp.account.AccountHelper;
import com.quadatia.mvp.account.AccountPresenter;

import java.util.List;

public class AccountActivity extends FragmentActivity implements FitChoiceListener, AccountContract.AccountView {

    String logTag = AccountActivity.class.getSimpleName();
    private final String progressTag = "progress";
    boolean fromStart;
    private AccountPresenter presenter;

    /**
     * Builds one guided action. The ids given here, 0 and 1, are the values onGuidedActionClicked
     * matches on.
     */
    private static void addAction(List<GuidedAction> actions, long id, String title, String description) {
        actions.add(new GuidedAction.Builder()
                .id(id)
                .title(title)
                .description(description)
                .build());
    }

    /**
     * isDestroyed needs API 17. The check keeps fragment transactions from being started on a
     * destroyed activity.
     */
    @TargetApi(17)
    private void showProgress2(final boolean show) {
        if (!isDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FragmentManager manager = AccountActivity.this.getFragmentManager();
                    // Runs earlier commits first, so a spinner that was just added can be found by
                    // its tag below.
                    manager.executePendingTransactions();
                    Fragment f = manager.findFragmentByTag(progressTag);
                    Log.d(logTag, "run() : [show: "+show+"] [frag:"+f+"]");
                    // Pops the top back stack entry before deciding whether to add a fresh
                    // spinner; the spinner is added without a back stack entry, so it is removed
                    // by its tag instead.
                    manager.popBackStackImmediate();
                    // The old spinner is always removed, so show=false clears it and show=true
                    // replaces it with a fresh one.
                    if (f != null) {
                        manager.beginTransaction().remove(f).commit();
                    }
                    if (show) {
                        manager.beginTransaction()
                                .add(android.R.id.content, SpinnerFragment.newInstance(R.drawable.loading_progress), progressTag)
                                .commit();
                    }
                }
            });
        }
    }

    @Override
    public void showAccount(AccountDetails details) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any loaded account moves straight on, with no message shown.
                goToNextScreen();
            }
        });
    }

    @Override
    public void showError(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Root guided step offering two actions. Clicks are reported through getContract(), typed as
     * FitChoiceListener, which this activity implements.
     */
    public static class FitChoiceStep extends ContractGuidedStepFragment<FitChoiceListener> {
        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
            addAction(actions, 0, getResources().getString(R.string.dialog_fit_yes), "");
            // Action 1 is the refusal, and it carries the "connect later" text as its description.
            addAction(actions, 1, getResources().getString(R.string.dialog_fit_no), getResources().getString(R.string.dialog_fit_connet_later));
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
            String title = AccountHelper.getSignInActionLabel(getActivity());
            String subtitle = getString(R.string.account_signin_connect);
            String description = AccountHelper.getSignInLabel(getActivity());
            Drawable icon = ContextCompat.getDrawable(getActivity(), AccountHelper.getSignInIcon());
            return new GuidanceStylist.Guidance(title, description, subtitle, icon);
        }

        @Override
        public void onGuidedActionClicked(GuidedAction action) {
            // Ids other than 0 and 1 are ignored.
            if (action.getId() == 0) {
                getContract().onFitChoice(true);
            } else if (action.getId() == 1) {
                getContract().onFitChoice(false);
            }
        }
    }

    @Override
    public void onFitChoice(boolean useFitness) {
        // On yes, the sign-in result later arrives through onActivityResult and the presenter. On
        // no, the refusal is stored as "fit_dont_ask", the key SplashScreen reads, and the screen
        // closes.
        if (useFitness) {
            presenter.signIn();
        } else {
            PreferenceStore prefs = new PreferenceStore(this);
            prefs.writeBoolean("fit_dont_ask", true);
            goToNextScreen();
        }
    }

    @Override
    public void showProgress(final boolean show) {
        Log.d(logTag, "showAccountLoading() : show = [" + show + "]");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showProgress2 posts again and does nothing once the activity is destroyed.
                showProgress2(show);
            }
        });
    }

    /**
     * Failed sign-in leaves the guided step on screen so the user can choose again.
     */
    @Override
    public void showSignInFailed() {

    }

    /**
     * finishAfterTransition needs API 21, which the annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void goToNextScreen() {
        Log.d(logTag, "goToNextScreen()");
        if (fromStart) {
            startActivity(new Intent(this, MainScreen.class));
        }
        finishAfterTransition();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter takes (requestCode, data, resultCode), which differs from this override's
        // order.
        presenter.onActivityResult(requestCode, data, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceStore prefs = new PreferenceStore(this);
        AccountApi accountApi = AccountHelper.createAccountApi(this);
        presenter = new AccountPresenter(accountApi, this);
        // On recreation the fragment manager restores the step, so adding it again would stack a
        // second root.
        if (savedInstanceState == null) {
            FitChoiceStep step = new FitChoiceStep();
            GuidedStepFragment.addAsRoot(this, step, android.R.id.content);
        }
        Bundle intentBundle = getIntent().getBundleExtra("arg_data");
        if (intentBundle != null) {
            fromStart = intentBundle.getBoolean("arg_from_start", false);
        }
        // Checked separately from the step so the account check runs once per fresh launch.
        if (savedInstanceState == null) {
            presenter.initAccount();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detachView();
    }
}
