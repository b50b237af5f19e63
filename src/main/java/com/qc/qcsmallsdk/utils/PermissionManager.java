/*
 * Asks for run-time permissions on the SDK's behalf and reports the outcome to an ICallBack,
 * holding that callback in a singleton between the request and the system's answer.
 * onRequestRunPermission keeps only the permissions not yet granted. If none are left it answers
 * code 1 at once; otherwise it stores the callback and calls requestPermissions with REQUEST_CODE.
 * The host activity must then pass its onRequestPermissionsResult here, where the code is matched,
 * the refused list is built and the callback is cleared before it is called. requestSdkPermission
 * turns true on either path.
 */
package com.qc.qcsmallsdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.ICallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permissions the game asks the SDK to request.
 */
public class PermissionManager {

    /**
     * onRequestPermissionsResult matches this code, so answers to other requests made by the
     * activity are ignored.
     */
    private static final int REQUEST_CODE = 0x5d1;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile PermissionManager permissionManager;

    //是否已完成SDK的权限申请
    private boolean requestSdkPermission;
    /**
     * The callback of the request still waiting on the system, or null when none is pending; a
     * null here makes onRequestPermissionsResult drop the result.
     */
    private ICallBack callBack;

    public static PermissionManager getInstance() {
        if (permissionManager == null) {
            synchronized (PermissionManager.class) {
                if (permissionManager == null) {
                    permissionManager = new PermissionManager();
                }
            }
        }
        return permissionManager;
    }

    public boolean isRequestSdkPermission() {
        return requestSdkPermission;
    }

    /**
     * code 1 when every permission is granted, else 0 with the refused ones in "permissions".
     */
    public void onRequestRunPermission(Activity activity, List<String> permissions, ICallBack callBack) {
        List<String> need = new ArrayList<>();
        // Below Android M (API 23) permissions are granted at install, so need stays empty and the
        // caller gets code 1 at once; a null list takes the same path.
        if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    need.add(permission);
                }
            }
        }
        if (need.isEmpty()) {
            requestSdkPermission = true;
            callBack.result(1, new JSONObject());
            return;
        }
        // A second request made before the answer arrives replaces this callback.
        this.callBack = callBack;
        activity.requestPermissions(need.toArray(new String[0]), REQUEST_CODE);
    }

    public void onResume(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callBack == null) {
            return;
        }
        JSONArray refused = new JSONArray();
        // For example, permissions [CAMERA, RECORD_AUDIO] with grantResults [GRANTED, DENIED] give
        // refused ["RECORD_AUDIO"] and code 0.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.put(permissions[i]);
            }
        }
        requestSdkPermission = true;
        ICallBack cb = callBack;
        // Cleared before the call, so a repeated result with the same code finds no callback and
        // is dropped.
        callBack = null;
        JSONObject data = new JSONObject();
        try {
            data.put("permissions", refused);
        } catch (Exception e) {
            SmallLog.show("PermissionManager", "result data error " + e.getMessage());
        }
        // An empty grantResults, which the system sends when the request is interrupted, gives 0
        // even though refused is empty.
        cb.result(grantResults.length > 0 && refused.length() == 0 ? 1 : 0, data);
    }
}
