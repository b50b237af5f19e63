/*
 * Runs one real-name verification flow at a time and reports its outcome through one
 * OnVerifyNameListener. start() refuses to run while a flow is active, then picks a branch from
 * the RealName data. Missing data or a state of 0 finishes at once. An account already verified
 * goes straight to the minor check, and any other account sees the verification dialog. A
 * successful dialog result passes the adult flag to startChildProtect, which answers at once for
 * adults and waits on ChildProtectHelper for minors. The branches that finish the flow call end(),
 * which clears the flag and closes the dialog so a later start() can run.
 */
package com.qc.qcsmallsdk.verifyname;

import android.app.Activity;

import com.qc.qcbasecompose.utils.SmallLog;
import com.qc.qcsmallsdk.small.entity.InitEntity;
import com.qc.qcsmallsdk.utils.ToastUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class VnController {

    private static final String TAG = "VnController";
    /**
     * True from an accepted start() until end(). compareAndSet does the check and the set in one
     * atomic step, so two overlapping start() calls cannot both pass the guard.
     */
    private final AtomicBoolean isStart;

    /**
     * Holds the listener of the flow that is running; the dialog and minor-check callbacks report
     * through it.
     */
    private VerifyNameImpl.OnVerifyNameListener onVerifyNameListener;

    /**
     * 初始化数据
     */
    private final InitEntity.RealName data;

    /**
     * 实名认证界面
     */
    private VerifyNameDialogFragment verifyNameDialogFragment;

    /**
     * 构造
     * @param data 初始化信息
     */
    public VnController(InitEntity.RealName data) {
        this.data = data;
        isStart = new AtomicBoolean(false);
    }

    private void showLog(String msg) {
        SmallLog.show(TAG, msg);
    }

    /**
     * 开始实名认证
     * @param activity 上下文
     */
    public void start(Activity activity, VerifyNameImpl.OnVerifyNameListener onVerifyNameListener) {
        //同一时间只能开启一次
        if (!isStart.compareAndSet(false, true)) {
            // A rejected call answers its own listener with code 0 and returns without end(), so
            // the running flow keeps its flag, listener and dialog.
            showLog("verify name now");
            onVerifyNameListener.onResult(0, "当前正在实名认证，请勿重复执行实名认证操作。");
            return;
        }

        // Stored only after the guard, so a rejected call cannot replace the running flow's
        // listener.
        this.onVerifyNameListener = onVerifyNameListener;
        if (data != null) {
            //判断实名认证开关，关闭则直接完成
            if (data.getState() == 0) {
                // A state of 0 turns verification off: result code 0, then end() resets the flag.
                showLog("verify name over, switch is close");
                onVerifyNameListener.onResult(0, "不需要进行实名认证。");
                end();
                return;
            }

            //已实名认证，判断是否需要防沉迷
            if (data.getIs_realname() == 1) {
                // An is_realname of 1 skips the dialog; getAdult() alone decides the minor check.
                showLog("the user have done verify name, but child protect");
                startChildProtect(
                        activity,
                        data.getAdult(),
                        new VerifyNameImpl.OnChildProtectListener() {
                            @Override
                            public void onResult(int state, String msg) {
                                showLog("the child protect result is " + state);
                                // An adult here reports code 0 (already verified), while a freshly
                                // verified adult reports code 1; a minor reports 2 on both paths.
                                if (state == 1) {
                                    //已实名
                                    onVerifyNameListener.onResult(0, "该账号已实名，请勿重复实名认证。");
                                } else {
                                    //未成年
                                    onVerifyNameListener.onResult(2, "当前用户未成年。");
                                }
                                end();
                            }
                        }
                );
                // Without this return the dialog would also open for an account that is already
                // verified.
                return;
            }

            //打开实名认证页面
            openVerifyNameView(activity);
        } else {
            // Null data is handled like a switch set to 0.
            showLog("verify name over, no real name data");
            onVerifyNameListener.onResult(0, "不需要进行实名认证。");
            end();
        }
    }

    /**
     * Creates a new fragment on each call and keeps it in the field, so closeVnDialog() and end()
     * can close it later.
     */
    private void openVerifyNameView(final Activity activity) {
        showLog("will start show verify name dialog");
        verifyNameDialogFragment = VerifyNameDialogFragment.newInstance();
        if (verifyNameDialogFragment.isAdded()) {
            //如果已经开启则不再重复开启
            return;
        }
        verifyNameDialogFragment.setVerifyNameListener(new VerifyNameListener() {
            @Override
            public void result(int state, String msg, VerifyNameEnitity enitity) {
                showLog("the verify name result is " + state + " " + msg);
                // 1 is success, 2 is cancel, and anything else is failure. On failure, or on
                // success with a null entity, only a toast appears: the dialog stays open and
                // isStart stays true.
                if (state == 1) {
                    //实名认证成功
                    if (enitity != null) {
                        // Closes the dialog before the minor check runs. end() later calls
                        // closeVnDialog() again on the same fragment.
                        closeVnDialog();
                        afterVerifyName(activity, enitity.getAdult());
                    } else {
                        ToastUtils.show("更新实名认证信息失败，请稍后重试。");
                    }
                } else if (state == 2) {
                    onVerifyNameListener.onResult(2, "实名认证取消");
                    end();
                } else {
                    ToastUtils.show("实名认证失败，请稍后重试。");
                }

            }
        });

        // Uses the platform android.app FragmentManager with the tag "verify_name".
        verifyNameDialogFragment.show(activity.getFragmentManager(), "verify_name");
    }

    /**
     * 实名认证成功后操作
     * @param activity 上下文
     * @param age 年龄，1成年，0未成年
     */
    private void afterVerifyName(Activity activity, int age) {
        //防沉迷
        startChildProtect(
                activity,
                age,
                new VerifyNameImpl.OnChildProtectListener() {
                    // Called by startChildProtect: 1 for an adult, 2 for a minor.
                    @Override
                    public void onResult(int state, String msg) {
                        showLog("the child protect result is " + state + " after verify name");
                        // For example, getAdult() returning 1 gives state 1: code 1 and a success
                        // toast. Returning 0 gives state 2: code 2.
                        if (state == 1) {
                            //成年
                            onVerifyNameListener.onResult(1, "实名认证成功");
                            ToastUtils.show("实名认证成功。");
                        } else {
                            //未成年
                            onVerifyNameListener.onResult(2, "当前用户未成年。");
                        }

                        // Runs on both outcomes, so the flag is cleared once the minor check
                        // answers.
                        end();
                    }
                });
    }

    /**
     * 防沉迷处理
     * @param activity 上下文
     * @param age 1成年，0未成年
     */
    private void startChildProtect(Activity activity, int age, final VerifyNameImpl.OnChildProtectListener onChildProtectListener) {

        // Only 0 counts as a minor. Any other value, 1 included, takes the adult path, which calls
        // back at once, before this method returns.
        if (age == 0) {
            //未成年
            ChildProtectHelper childProtectHelper = new ChildProtectHelper();
            // For a minor the callback waits until ChildProtectHelper calls result(), so isStart
            // stays true until then.
            childProtectHelper.startChildProtect(
                    activity,
                    new ChildProtectHelper.OnChildProtectListener() {
                        @Override
                        public void result() {
                            showLog("click sure from child protect");
                            onChildProtectListener.onResult(
                                    2,
                                    "用户未成年"
                            );
                        }
                    }
            );
        } else {
            showLog("the user is adult");
            onChildProtectListener.onResult(
                    1,
                    "用户已成年"
            );
        }
    }


    /**
     * 实名认证结束,整个流程标志结束
     */
    public void end() {
        showLog("verify name end");
        // compareAndSet instead of set makes repeated end() calls harmless: the second finds false
        // and changes nothing.
        isStart.compareAndSet(true, false);
        closeVnDialog();
    }

    /**
     * 关闭验证界面
     */
    private void closeVnDialog() {
        // Null until the first dialog is opened; after that it keeps the last fragment shown.
        if (verifyNameDialogFragment != null) {
            verifyNameDialogFragment.onClose();
        }
    }

}
