/* Stand-in for the MIIT/MSA OAID SDK: needs a valid X.509 certificate issued to the app's package
 * (InitCert), then reports the device's ids asynchronously (1008614), or 1008616 without a certificate. */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.UUID;

public class MdidSdkHelper {
    public static int SDK_VERSION_CODE = 20240110;
    private static String certifiedPackage;

    public static boolean InitCert(Context context, String pem) {
        certifiedPackage = null;
        if (TextUtils.isEmpty(pem)) {
            return false;
        }
        try {
            X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(pem.getBytes(StandardCharsets.UTF_8)));
            cert.checkValidity();
            if (cert.getSubjectX500Principal().getName().contains("CN=" + context.getPackageName())) {
                certifiedPackage = context.getPackageName();
            }
        } catch (Exception e) {
            return false;
        }
        return certifiedPackage != null;
    }

    /**
     * In this stub the timeout is ignored and the ids are posted at once; in the SDK it limits how
     * long the id lookup waits.
     */
    public static void setGlobalTimeout(long millis) {
    }

    public static int InitSdk(Context context, boolean log, boolean oaid, boolean vaid, boolean aaid, final IIdentifierListener listener) {
        if (certifiedPackage == null || !certifiedPackage.equals(context.getPackageName())) {
            return 1008616;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final IdSupplierImpl supplier = new IdSupplierImpl(
                oaid ? UUID.nameUUIDFromBytes(("oaid|" + androidId).getBytes(StandardCharsets.UTF_8)).toString() : null,
                vaid ? UUID.nameUUIDFromBytes(("vaid|" + context.getPackageName() + "|" + androidId).getBytes(StandardCharsets.UTF_8)).toString() : null,
                aaid ? UUID.nameUUIDFromBytes(("aaid|" + context.getPackageName() + "|" + androidId).getBytes(StandardCharsets.UTF_8)).toString() : null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSupport(supplier);
            }
        });
        return 1008614;
    }

    public static void requestOAIDPermission(Context context, IPermissionCallbackListener listener) {
        listener.onGranted(new String[]{"com.android.permission.GET_OAID"});
    }
}
