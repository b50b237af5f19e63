package com.qc.qcloginsdk.utils;

import android.text.TextUtils;

import com.qc.qcbasecompose.utils.SharePreUtils;

/**
 * What kind of login the current user made and whether a phone is bound, kept in SharePreUtils under the keys
 * LoginModel writes ("userName", "isbindphone") and INAPI.onLoginRsp reads ("channelLoginType").
 */
public class UserInfoUtils {

    public static void saveUserNameAndIsBindPhone(String userAccount, String phone) {
        SharePreUtils.putString("userName", userAccount == null ? "" : userAccount);
        SharePreUtils.putBoolean("isbindphone", !TextUtils.isEmpty(phone));
    }

    public static boolean isBindPhone() {
        return SharePreUtils.getBoolean("isbindphone");
    }

    /**
     * loginType: "accountLogin", "phoneLogin", "phoneRegister" or "oneKeyLogin".
     */
    public static void isTaptapLogin(boolean isTaptap, String loginType) {
        SharePreUtils.putBoolean("taptap_login", isTaptap);
        SharePreUtils.putString("channelLoginType", loginType);
    }
}
