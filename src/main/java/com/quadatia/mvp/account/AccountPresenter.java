/*
 * Drives sign-in for an AccountView through an AccountApi. initAccount asks the api to save an
 * account and keeps the result in resolvedAccount; signIn, validateStoredAccount and attachView
 * need that set first, or they show initError. Validation outcomes are routed through
 * onActivityResult, so stored-account checks and activity results share one path. signInRequested
 * keeps a pending signIn from being reported twice.
 */
package com.quadatia.mvp.account;

import android.app.Activity;

import com.quadatia.mvp.MvpPresenter;

/**
 * MVP Presenter for Account Module.
 */
public class AccountPresenter extends MvpPresenter<AccountContract.AccountView> {
    private final AccountApi api;
    /**
     * UI calls go to this constructor-supplied view, not the one passed to attachView, so they
     * happen whether or not a view is attached; only initAccount checks isViewAttached.
     */
    private final AccountContract.AccountView view2;
    private int requestCode = 9001;
    private Object resolvedAccount;
    String initError = "failed to init Account api";
    private boolean signInRequested;

    public AccountPresenter(AccountApi api, AccountContract.AccountView view2) {
        this.api = api;
        this.view2 = view2;
    }

    @Override
    public void detachView() {
        // Detaching also signs the api out; the next attachView validates the stored account
        // again.
        super.detachView();
        signOut();
    }

    @Override
    public void attachView(AccountContract.AccountView view) {
        super.attachView(view);
        validateStoredAccount();
    }

    public void onActivityResult(int requestCode, Object data, int resultCode) {
        switch (requestCode) {
            case 9001:
                // Only code 9001 is handled. A cancelled result clears the pending request, so a
                // later activity result is not treated as part of it.
                if (resultCode != Activity.RESULT_OK) {
                    signInRequested = false;
                    view2.showProgress(false);
                    view2.showSignInFailed();
                    return;
                }
                view2.showProgress(true);

                // Null data ends the progress. An error is shown only if the user asked to sign
                // in, so a failed silent validation stays quiet.
                if (null == data) {
                    view2.showProgress(false);
                    if (signInRequested) {
                        view2.showError("there was a problem authenticating");
                        signInRequested = false;
                    }
                } else {
                    api.handleResult(requestCode, data, new AccountApi.AuthCallback() {
                        @Override
                        public void onAuth(boolean success, Object account, Exception error) {
                            view2.showProgress(false);
                            if (success) {
                                // While signIn is pending, its own LoginCallback shows the
                                // account, so this path stays silent to avoid showing it twice.
                                if (!signInRequested) {
                                    view2.showAccount((AccountDetails) account);
                                }
                            } else {
                                view2.showSignInFailed();
                            }
                        }
                    });
                }
                break;

        }
    }

    public void initAccount() {
        api.saveAccount(new AccountApi.ResultCallback2() {
            @Override
            public void onResult(Object result, Exception error) {
                // A null result without an exception is reported with initError. resolvedAccount
                // then stays unset, so signIn and validation will also report initError.
                if (null != error || null == result) {
                    if (isViewAttached()) {
                        view2.showError(error != null ? error.getMessage() : initError);
                    }
                } else {
                    resolvedAccount = result;
                }
            }
        });
    }

    public void signIn() {
        if (resolvedAccount == null) {
            view2.showError(initError);
            return;
        }
        // Set before login so that onActivityResult, if the provider returns through it, leaves
        // showing the account to this callback; the callback clears it first.
        signInRequested = true;
        view2.showProgress(true);
        api.login(requestCode, resolvedAccount, new AccountApi.LoginCallback() {
            @Override
            public void onLogin(boolean success, AccountDetails account, Exception error) {
                signInRequested = false;
                view2.showProgress(false);
                if (error != null) {
                    view2.showError(error.getMessage());
                } else {
                    if (success) {
                        view2.showAccount(account);
                    } else {
                        view2.showSignInFailed();
                    }
                }
            }
        });
    }

    /**
     * Validates the previously resolved account and passes the
     * outcome on to {@link #onActivityResult(int, Object, int)}.
     */
    public void validateStoredAccount() {

        if (null == resolvedAccount) {
            view2.showError(initError);
            return;
        }

        api.validateAccount(resolvedAccount, new AccountApi.AuthCallback() {
            @Override
            public void onAuth(boolean success, Object account, Exception error) {
                // A valid account is passed on as a successful result. Otherwise a returned
                // account is resolved first and then passed on. With no account, null is passed,
                // which only hides the progress.
                if (null == error && success) {
                    onActivityResult(requestCode, account, Activity.RESULT_OK);
                } else {
                    if (account != null) {
                        api.resolveAccount(account, new AccountApi.ResolveCallback() {
                            @Override
                            public void onResolved(Object resolved) {
                                onActivityResult(requestCode, resolved, Activity.RESULT_OK);
                            }
                        });
                        return;
                    }
                    onActivityResult(requestCode, null, Activity.RESULT_OK);
                }

            }
        });
    }

    public void signOut() {
        api.signOut();
    }

    public AccountApi getApi() {
        return api;
    }
}
