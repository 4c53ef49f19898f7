package com.dalnefen.workout.settings.ui.tv;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.AccountScreenTV;
import com.quadatia.mvp.account.AccountDetails;

/**
 * TV settings: hosts SettingsFragment, whose trainer and music cards start their own screens and
 * whose sign-in card comes back here through onAction.
 */
public class SettingsScreen extends AccountScreenTV {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_tv_content);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.tv_content, new SettingsFragment(),
                    SettingsFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public void onAction() {
        authHelper.signIn();
    }

    @Override
    public void showProgress(boolean progress) {
    }

    @Override
    public void showError(String err) {
        Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showAccount(AccountDetails account) {
        // SettingsFragment reloads the sign-in card on this broadcast.
        sendBroadcast(new Intent("com.dalnefen.workout.ACTION_PROFILE_CHANGE"));
    }

    @Override
    public void showSignInFailed() {
    }
}
