/*
 * Process-wide entry point for real-name verification. A lazily created singleton builds one
 * VnController from the real-name config on init and forwards start and end calls to it, doing
 * nothing until init has run.
 */
package com.qc.qcsmallsdk.verifyname;

import android.app.Activity;

import com.qc.qcsmallsdk.small.entity.InitEntity;

/**
 * Description:实名相关操作工具类
 */
public class VerifyName implements VerifyNameImpl {
    private static volatile VerifyName verifyName;
    private VnController vnController;

    public static VerifyName getInstance() {
        // Double-checked locking; the volatile field makes the locked second check see a fully
        // built instance.
        if (verifyName == null) {
            synchronized (VerifyName.class) {
                if (verifyName == null) {
                    verifyName = new VerifyName();
                }
            }
        }
        return verifyName;
    }

    /**
     * 初始化
     */
    public void init(InitEntity.RealName realName) {
        // Only the first init takes effect; later configs are ignored.
        if (vnController == null) {
            vnController = new VnController(realName);
        }
    }

    /**
     * 开启实名
     */
    @Override
    public void startVerifyName(Activity activity, OnVerifyNameListener onVerifyNameListener) {
        if (vnController != null) {
            vnController.start(activity, onVerifyNameListener);
        }
    }

    /**
     * 结束实名
     */
    @Override
    public void endVerifyName() {
        if (vnController != null) {
            vnController.end();
        }
    }

}
