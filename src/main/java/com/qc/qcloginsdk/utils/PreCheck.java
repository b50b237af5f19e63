package com.qc.qcloginsdk.utils;

import android.text.TextUtils;

/**
 * Input checks of the login forms.
 */
public class PreCheck {

    public static boolean isPhoneNum(String phone) {
        return phone != null && phone.trim().matches("^1\\d{10}$");
    }

    public static boolean isAnyBlank(String s) {
        return TextUtils.isEmpty(s) || s.trim().isEmpty();
    }

    public static boolean isAnyBlankOrNull(String s) {
        return isAnyBlank(s) || "null".equalsIgnoreCase(s.trim());
    }

    /**
     * 18 characters: 17 digits and a digit or X.
     */
    public static boolean isIdCard(String idCard) {
        return idCard != null && idCard.trim().matches("^\\d{17}[\\dXx]$");
    }

    /**
     * At least two kinds among digits, letters and punctuation.
     */
    public static boolean checkPwd(String pwd) {
        if (pwd == null) {
            return false;
        }
        int kinds = 0;
        if (pwd.matches(".*\\d.*")) {
            kinds++;
        }
        if (pwd.matches(".*[A-Za-z].*")) {
            kinds++;
        }
        if (pwd.matches(".*[\\p{Punct}].*")) {
            kinds++;
        }
        return kinds >= 2;
    }

    /**
     * Only digits, letters and ASCII punctuation.
     */
    public static boolean checkPwd_1(String pwd) {
        return pwd != null && pwd.matches("^[A-Za-z\\d\\p{Punct}]*$");
    }
}
