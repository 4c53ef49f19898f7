/*
 * Plain mutable holder for a signed-in account's profile and provider data. storeAccountDetails
 * reads its name, photo and email, and toString prints every field, labelling the last two data1
 * and data2.
 */
package com.quadatia.mvp.account;

import android.net.Uri;

public class AccountDetails {
    public String email;
    public String name;
    public Uri photo;
    public String id;
    public String token;
    public String primaryData;
    public String secondaryData;

    @Override
    public String toString() {
        return "AccountDetails{" +
            "email='" + email + '\'' +
            ", name='" + name + '\'' +
            ", photo=" + photo +
            ", id='" + id + '\'' +
            ", token='" + token + '\'' +
            ", data1='" + primaryData + '\'' +
            ", data2='" + secondaryData + '\'' +
            '}';
    }
}
