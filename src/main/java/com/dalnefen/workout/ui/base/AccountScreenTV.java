/*
 * TV version of AccountScreen built on ScreenTV. It sets up the presenter the same way in onCreate
 * and validates the stored account in onStart. It forwards activity results to the presenter only
 * after super has handled them. It implements none of the AccountView callbacks itself, leaving
 * them to subclasses.
 */
package com.dalnefen.workout.ui.base;

import android.content.Intent;
import android.os.Bundle;

import com.quadatia.mvp.account.AccountApi;
import com.quadatia.mvp.account.AccountContract;
import com.quadatia.mvp.account.AccountHelper;
import com.quadatia.mvp.account.AccountPresenter;

@SuppressWarnings("MissingPermission")
public abstract class AccountScreenTV extends ScreenTV implements AccountContract.AccountView{

    /**
     * Set in onCreate, so onStart and onActivityResult depend on onCreate having run first.
     */
    protected AccountPresenter authHelper;

    String tag =  AccountScreenTV.class.getSimpleName();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        authHelper.onActivityResult(requestCode, data, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountApi authApi = AccountHelper.createAccountApi(this);
        authHelper = new AccountPresenter(authApi, this);
        // validateStoredAccount in onStart, and signIn, need the account initAccount resolves.
        authHelper.initAccount();
    }

    @Override
    protected void onStart() {
        super.onStart();
        authHelper.validateStoredAccount();
    }
}
