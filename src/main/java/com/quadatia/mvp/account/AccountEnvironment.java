/*
 * Process-wide singleton recording which app stores are present and whether the device should be
 * treated as a phone. init must run before the getters, which otherwise all return false.
 */
package com.quadatia.mvp.account;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import com.dalnefen.billing.StoreChecker;

public class AccountEnvironment {

    private static AccountEnvironment INSTANCE = new AccountEnvironment();
    private boolean googlePlay;
    private boolean amazon;
    private boolean phoneMode;

    private AccountEnvironment() {

    }

    public static AccountEnvironment getInstance() {
        return INSTANCE;
    }

    /**
     * Finding Google Play sets phoneMode true, but Amazon availability then overrides it from the
     * UI mode, so on a television phoneMode becomes false even if Google Play was found. With
     * neither store found, phoneMode keeps its earlier value.
     */
    public void init(Context context) {
        StoreChecker checker = new StoreChecker(context);
        if (checker.isGooglePlayAvailable()) {
            googlePlay = true;
            phoneMode = true;
        } else {
            googlePlay = false;
        }
        if (checker.isAmazonAvailable()) {
            amazon = true;
            UiModeManager mgr = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            phoneMode = mgr.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION;
        } else {
            amazon = false;
        }
    }

    public boolean isGooglePlay() {
        return googlePlay;
    }

    public boolean isAmazon() {
        return amazon;
    }

    public boolean isPhoneMode() {
        return phoneMode;
    }

}
