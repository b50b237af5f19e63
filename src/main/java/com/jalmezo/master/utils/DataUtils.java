/*
 * Reads the saved account string and escapes it for a single-quoted JavaScript literal.
 */
package com.jalmezo.master.utils;

import android.content.Context;

public class DataUtils {

    /**
     * 本地保存的账号信息（cs_swl_account），转义后可直接放进js字符串
     */
    public static String getSwlAccountInfo(Context context) {
        String info = String.valueOf(SharedPreferenceUtil.getPreference(context, "cs_swl_account", ""));
        // Backslashes are doubled first; otherwise the backslashes added for quotes and newlines
        // would be doubled again.
        return info.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n");
    }
}
