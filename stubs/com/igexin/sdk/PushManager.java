// Stand-in for Getui's PushManager (an outside push service): initialize gives this install a client id
// that getClientid returns; no push ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui", Context.MODE_PRIVATE);
    }

    public void initialize(Context context) {
        if (getClientid(context) == null) {
            // Here the id exists at once, while Getui's arrives only after registering with its
            // servers.
            prefs(context).edit().putString("cid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    /** null until initialize ran on this install */
    public String getClientid(Context context) {
        return prefs(context).getString("cid", null);
    }
}
