/* Stand-in for the MIIT/MSA OAID SDK: result of the OAID permission request. */
package com.bun.miitmdid.interfaces;

import java.util.List;

public interface IPermissionCallbackListener {
    void onGranted(String[] permissions);

    void onDenied(List<String> deniedList);

    void onAskAgain(List<String> askAgainList);
}
