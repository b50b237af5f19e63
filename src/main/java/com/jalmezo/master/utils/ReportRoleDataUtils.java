/*
 * Offers a static factory that returns a new instance on each call, and an instance method taking
 * a context, a game action, role info and money fields. That method's body contains no statements,
 * so a call returns at once.
 */
package com.jalmezo.master.utils;

import android.content.Context;

import com.jalmezo.master.entity.user.LRMasterPlatformSubUserInfo;
import com.jalmezo.master.enums.LRMasterGameAction;

public class ReportRoleDataUtils {


    public static ReportRoleDataUtils newInstance() {
        return new ReportRoleDataUtils();
    }

    public void doReportRoleDataRequest(final Context mContext,
                                        final LRMasterGameAction action, final LRMasterPlatformSubUserInfo roleInfo, String money, String moneyType) {
    }

}
