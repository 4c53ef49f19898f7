/*
 * Base activity that connects an AccountPresenter to this view. onCreate builds the presenter from
 * AccountHelper's API and calls initAccount, and onStart validates the stored account. Activity
 * results go to the presenter before the superclass sees them. The view callbacks are left empty.
 */
package com.dalnefen.workout.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.quadatia.mvp.account.AccountApi;
import com.quadatia.mvp.account.AccountContract;
import com.quadatia.mvp.account.AccountDetails;
import com.quadatia.mvp.account.AccountHelper;
import com.quadatia.mvp.account.AccountPresenter;

@SuppressWarnings("MissingPermission")
public abstract class AccountScreen extends Screen implements AccountContract.AccountView {
    /**
     * Created in onCreate; onActivityResult and onStart use it, so they depend on onCreate having
     * run first.
     */
    protected AccountPresenter authHelper;
    String tag =  AccountScreen.class.getSimpleName();

    @Override
    public void showProgress(boolean show) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter takes its arguments in the order request code, data, result code, which
        // differs from this method's own parameter order.
        authHelper.onActivityResult(requestCode, data, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountApi authApi = AccountHelper.createAccountApi(this);
        authHelper = new AccountPresenter(authApi, this);
        // validateStoredAccount in onStart, and the session's save listener, need the account
        // initAccount resolves.
        authHelper.initAccount();
    }

    @Override
    public void showAccount(AccountDetails account) {
        // Posts an empty task to the UI thread, so showing an account has no visible effect here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void showError(String errorDescription) {

    }

    @Override
    public void showSignInFailed() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        authHelper.validateStoredAccount();
    }
}
