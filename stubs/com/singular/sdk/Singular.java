// Stand-in for the attribution SDK (an ad-attribution service that is not rebuilt here): it
// resolves the link on the config's intent and logs events and revenue, with only the members
// that the app calls.
package com.singular.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;

public class Singular {
    private static final String TAG = "Singular";

    /** Resolves the link that the config's intent carries as its data; no data, no call. */
    public static void init(Context context, SingularConfig config) {
        Log.d(TAG, "init with api key " + config.apiKey);
        Uri uri = config.intent == null ? null : config.intent.getData();
        if (uri == null || config.linkHandler == null) {
            return;
        }
        config.linkHandler.onResolved(new SingularLinkParams(uri.toString(), uri.getQueryParameter("passthrough"), false));
    }

    public static void event(String name, Object... args) {
        Log.d(TAG, "event " + name + " " + Arrays.toString(args));
    }

    public static void revenue(String currency, double amount) {
        Log.d(TAG, "revenue " + amount + " " + currency);
    }
}
