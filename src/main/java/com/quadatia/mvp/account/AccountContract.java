/*
 * Declares the view side of account sign-in: progress, error text, the signed-in account and a
 * sign-in failure.
 */
package com.quadatia.mvp.account;

import com.quadatia.mvp.MvpView;

/**
 * MVP Contracts for Account module.
 */
public interface AccountContract {
    interface AccountView extends MvpView {
        void showProgress(boolean progress);

        void showError(String err);

        void showAccount(AccountDetails account);

        void showSignInFailed();
    }
}
