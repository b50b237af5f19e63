package com.draletec;

import android.content.Context;
import android.os.Build;

/**
 * The last emulator check of OaidEmulatorDetector: the marks an emulator image leaves in its build.
 */
public class VerifyDevice {

    public static boolean verify(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.startsWith("sdk") || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
