/*
 * Picks the store and sign-in provider for the running device, then builds the matching billing
 * client, account api, session listener and sign-in texts from it. Every factory switches on
 * getProviderType, whose codes 0 to 3 come from AccountEnvironment, so AccountEnvironment.init
 * must have run first. storeAccountDetails saves a signed-in account's profile to preferences,
 * sets sync ids from its email and starts the sync service.
 */
package com.quadatia.mvp.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalnefen.billing.BillingClient;
import com.dalnefen.billing.providers.AmazonPurchaseProvider;
import com.dalnefen.billing.providers.GooglePurchaseProvider;
import com.dalnefen.billing.providers.NoOpPurchaseProvider;
import com.dalnefen.billing.providers.OuyaPurchaseProvider;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.Injector;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.util.DateUtils;
import com.quadatia.auth.impl.AmazonAuthProvider;
import com.quadatia.auth.impl.GoogleAuthProvider;
import com.quadatia.auth.impl.NoAuthProvider;
import com.quadatia.session.SessionSaveListener;
import com.quadatia.session.impl.AccountSessionSaveListener;
import com.quadatia.session.impl.EmptySessionSaveListener;
import com.quadatia.sync.manager.SyncFactory;
import com.quadatia.sync.manager.SyncManager;
import com.quadatia.sync.io.SyncService;

public class AccountHelper {

    // provider types: 0 none, 1 google, 2 amazon, 3 ouya
    public static int getProviderType() {
        int provider;
        // The flavor string "play" contains neither "amazon" nor "ouya", so these branches are
        // skipped and the result comes from the environment checks below: Google Play before
        // Amazon, else 0. The amazon branch checks the two in the reverse order.
        if ("play".contains("amazon")) {
            if (AccountEnvironment.getInstance().isAmazon()) {
                provider = 2;
            } else if (AccountEnvironment.getInstance().isGooglePlay()) {
                provider = 1;
            } else {
                provider = 0;
            }
        } else if ("play".contains("ouya")) {
            provider = 3;
        } else if (AccountEnvironment.getInstance().isGooglePlay()) {
            provider = 1;
        } else if (AccountEnvironment.getInstance().isAmazon()) {
            provider = 2;
        } else {
            provider = 0;
        }
        return provider;
    }

    /**
     * Unknown codes, including 0, fall to NoOpPurchaseProvider, so a client is always returned;
     * the same APP_KEY and SKUs go to whichever provider is chosen.
     */
    public static BillingClient createBillingClient(Activity act, String APP_KEY, String... ITEM_SKUS) {
        BillingClient client;
        switch (AccountHelper.getProviderType()) {
            case 2:
                client = new AmazonPurchaseProvider(act, APP_KEY, false, ITEM_SKUS);
                break;
            case 1:
                client = new GooglePurchaseProvider(act, APP_KEY, false, ITEM_SKUS);
                break;
            case 3:
                client = new OuyaPurchaseProvider(act, APP_KEY, false, ITEM_SKUS);
                break;
            default:
                client = new NoOpPurchaseProvider();
        }
        return client;
    }

    public static AccountApi createAccountApi(Activity act) {

        AccountApi api;
        // Code 3 shares the Google auth provider with code 1, and code 0 gets NoAuthProvider.
        switch (AccountHelper.getProviderType()) {
            case 1:
            case 3:
                api = new GoogleAuthProvider(act);
                break;
            case 2:
                api = new AmazonAuthProvider(act);
                break;
            default:
                api = new NoAuthProvider();
        }
        return api;
    }

    public static SessionSaveListener createAuthenticator(Activity act, AccountApi api) {

        SessionSaveListener l;

        // Only codes 1 and 3 get an AccountSessionSaveListener tied to the api; Amazon and the
        // no-provider case get an EmptySessionSaveListener.
        switch (AccountHelper.getProviderType()) {
            case 2:
            case 0:
                l = new EmptySessionSaveListener();
                break;
            default:
                l = new AccountSessionSaveListener(act, api);

        }
        return l;
    }

    public static String getSignInLabel(Context context) {
        String signinText;
        switch (AccountHelper.getProviderType()) {
            case 1:
            case 3:
                signinText = context.getString(R.string.account_signin_google);
                break;
            case 2:
                signinText = context.getString(R.string.account_signin_amazon);
                break;
            default:
                signinText = context.getString(R.string.account_signin_unknown);
        }
        return signinText;
    }

    public static void storeAccountDetails(final Context context, AccountDetails account) {

        PreferenceStore storage = new PreferenceStore(context);
        // Runs only for a non-null account when no person_name is stored yet, so the steps below
        // happen once per stored profile. A later call with another account leaves the saved
        // details unchanged.
        if (null != account && TextUtils.isEmpty(storage.readStringOrNull("person_name"))) {

            // report the login
            com.b.a.a.a_2.c().a(new com.b.a.a.o().a("Login").a(true));
            // Both the sync user id and the key are derived from the email before the profile is
            // written. SyncService starts only after all three preferences are set.
            SyncFactory syncFactory = new SyncManager(context, Injector.getProfileDataSource());
            syncFactory.setUserId(DateUtils.userIdFrom(account.email));
            syncFactory.setUserKey(DateUtils.userKeyFrom(account.email));

            storage.writeString("person_name", account.name);
            // A missing photo is stored as an empty string rather than skipped.
            storage.writeString("person_url", account.photo != null ? account.photo.toString() : "");
            storage.writeString("person_email", account.email);

            SyncService.start(context);
        }


    }

    public static int getSignInIcon() {
        return R.drawable.ic_signin;
    }

    public static String getSignInActionLabel(Context context) {
        // Starts empty, so code 0, which matches no case, yields an empty label instead of a
        // string resource.
        String label = "";
        switch (AccountHelper.getProviderType()) {
            case 1:
            case 3:
                label = context.getString(R.string.account_signin_with_google);
                break;
            case 2:
                label = context.getString(R.string.account_signin_with_amazon);
                break;
        }
        return label;
    }
}
