/* Stand-in for the TapTap SDK's sign-in: asks the player to authorise the TapTap user of this device
 * (a dialog: authorise / cancel) and issues a fresh token for that user. */
package com.taptap.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.TextUtils;

import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TapTapLogin {
    /** The TapTap user signed in on this device (the TapTap app's user); null means the default one. */
    private static String deviceUserName;
    private static final Map<String, Integer> AGES = new HashMap<>();
    private static TapTapAccount currentAccount;

    /** Sets who is signed in to TapTap on this device, and that user's real-name age. */
    public static void setDeviceUser(String name, int age) {
        deviceUserName = name;
        AGES.put(name, age);
    }

    public static void loginWithScopes(final Activity activity, final String[] scopes, final TapTapCallback<TapTapAccount> callback) {
        if (!TapTapSdk.isInitialized()) {
            callback.onFail(new TapTapException("TapTapSdk not initialized"));
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("TapTap 授权")
                .setMessage("授权 " + Arrays.toString(scopes) + " 登录游戏")
                .setCancelable(false)
                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = userName(activity);
                        String unionId = unionIdOf(name);
                        currentAccount = new TapTapAccount(new AccessToken(UUID.randomUUID().toString().replace("-", ""),
                                UUID.randomUUID().toString().replace("-", "")), unionId);
                        callback.onSuccess(currentAccount);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .show();
    }

    public static void logout() {
        currentAccount = null;
    }

    public static TapTapAccount getCurrentTapAccount() {
        return currentAccount;
    }

    /** The real-name age set for the user with this union id; else 18 for the signed-in user, -1 for anyone else. */
    public static int ageOf(String unionId) {
        for (Map.Entry<String, Integer> e : AGES.entrySet()) {
            if (unionIdOf(e.getKey()).equals(unionId)) {
                return e.getValue();
            }
        }
        return currentAccount != null && currentAccount.getUnionId().equals(unionId) ? 18 : -1;
    }

    private static String userName(Activity activity) {
        if (!TextUtils.isEmpty(deviceUserName)) {
            return deviceUserName;
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "tap_" + (androidId == null ? "device" : androidId);
    }

    /** One union id per user and game (client id), as TapTap gives. */
    private static String unionIdOf(String name) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest((TapTapSdk.getOptions().getClientId() + ":" + name).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return name;
        }
    }
}
