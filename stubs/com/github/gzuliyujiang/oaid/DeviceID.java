// Stand-in for Android_CN_OAID's DeviceID: the OAID comes from vendor services outside this app,
// so the getter always hears that no id is available.
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    /**
     * Ignores the context, which the library uses.
     */
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not available on this device"));
    }
}
