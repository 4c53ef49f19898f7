/*
 * Stores purchases in private SharedPreferences as a string set under the file "thumbs.db" and the
 * key "imageHash". Each entry is a Purchase encoded to JSON and then to Base64. save replaces the
 * whole set, clear removes it, and the static containsSku reads the same key back without needing
 * an instance.
 */
package com.dalnefen.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import com.dalnefen.billing.model.Purchase;

public class SharedPrefsReceiptStore implements ReceiptStore {

    private static final String TAG = "b";

    private final Context context;

    public SharedPrefsReceiptStore(Context context) {
        this.context = context;
    }

    /**
     * Decodes each entry from Base64, parses its JSON and compares the sku. Any exception is
     * logged and ends the scan with false, so one bad entry can hide a match that comes after it.
     */
    public static boolean containsSku(Context context,String sku){
        try{
            SharedPreferences preferences = context.getSharedPreferences("thumbs.db", Context.MODE_PRIVATE);
            // With no stored set, the empty default makes the method return false.
            Set<String> purchases = preferences.getStringSet("imageHash", new HashSet<String>());
            for (String p : purchases) {
                String purchaseJson = new String(Base64.decode(p.getBytes(), Base64.DEFAULT));
                Purchase purchase = Purchase.fromJson(purchaseJson);
                if(purchase.sku.equals(sku)){
                    return true;
                }
            }
        }catch(Exception e){
            Log.e(TAG, Log.getStackTraceString(e));
        }
        return false;
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = context.getSharedPreferences("thumbs.db", Context.MODE_PRIVATE).edit();
        editor.remove("imageHash");
        // apply() writes asynchronously, so a read that follows at once still sees the in-memory
        // change.
        editor.apply();
    }

    @Override
    public void save(List<Purchase> purchases) {
        // A fresh set is built on each call, so the saved set never keeps entries from earlier
        // saves.
        Set<String> purchaseSet = new HashSet<>();
        for (Purchase purchase : purchases) {
            try {
                String purchaseJson = Purchase.toJson(purchase);
                // Purchases that serialise to empty JSON are skipped, and a JSONException skips
                // only that one purchase.
                if (!TextUtils.isEmpty(purchaseJson)) {
                    // Encoding and decoding both use the platform default charset. DEFAULT flags
                    // add line breaks, which Base64.decode in containsSku accepts.
                    String encodedPurchase = Base64.encodeToString(purchaseJson.getBytes(), Base64.DEFAULT);
                    Log.d(TAG, "[sku: " + purchase.sku + "] " + purchase.signature);
                    purchaseSet.add(encodedPurchase);
                }
            } catch (JSONException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("thumbs.db", Context.MODE_PRIVATE).edit();
        // The set replaces whatever is stored under the key, so the clear() that comes first is
        // not needed for correctness here.
        editor.putStringSet("imageHash", purchaseSet);
        editor.apply();
    }
}
