/* Stand-in for the Android_CN_OAID library: asynchronous OAID lookup. */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DeviceID {
    public static void getOAID(final Context context, final IGetter getter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String oaid = DeviceIdentifier.getOAID(context);
                // Here only a null context gives an empty id, so this is the only case that
                // errors; the library also errors on devices without an OAID.
                if (oaid.isEmpty()) {
                    getter.onOAIDGetError(new IllegalStateException("OAID unsupported"));
                } else {
                    getter.onOAIDGetComplete(oaid);
                }
            }
        });
    }
}
