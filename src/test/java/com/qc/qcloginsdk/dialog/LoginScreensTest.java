package com.qc.qcloginsdk.dialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.qc.qcloginsdk.h5sdk.dialog.H5ChannelLoginDialog;
import com.qc.qcloginsdk.widget.PopWindowTopTipsUtil;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** JOBS C2: the login SDK's screens no flow opens, each constructed and shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginScreensTest {

    private static void shown(Dialog d) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(d.getClass().getSimpleName() + " shown", d.isShowing());
    }

    @Test
    public void eachScreenOpens() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        user.setOpenid("o-1");
        user.setPhone("13800000000");
        LoginModel.userInfo = user;
        Dialog d;
        d = new TapLoginDialog(a); d.show(); shown(d);
        d = new UnbindPhoneDialog(a, "13800000000"); d.show(); shown(d);
        d = new ScanCodeDialog(a); d.show(); shown(d);
        d = new GameUPdateDialog(a, "新版本"); d.show(); shown(d);
        d = new CouponMsgDialog(a); d.show(); shown(d);
        LoginInterceptTipDialog intercept = new LoginInterceptTipDialog(a);
        intercept.show("账号已被限制登录"); shown(intercept);
        new PrivacyProtocolDialog(a).show(false, 4, null);
        new GuideDialog(a).show(r -> { });
        new NoticeDialog(a).show("http://127.0.0.1:18089/notice.html", r -> { });
        new PermissionDialog(a).show(r -> { });
        new UpdateDialog("http://127.0.0.1:18089/app.apk", "有新版本", a).show(r -> { });
        new PreLoginTipDialog(a).show("实名限制", r -> { });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getShownDialogs().size() >= 11);
        d = new H5ChannelLoginDialog(a); d.show(); shown(d);

        DialogStack.getInstance().push(new LoginIndexDialog(a), a);
        DialogStack.getInstance().push(new BnLoginIndexDialog(a), a);
        DialogStack.getInstance().push(new PhoneMessageLoginDialog(a), a);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        DialogStack.getInstance().clear();

        View root = a.getWindow().getDecorView();
        new PopWindowTopTipsUtil(a, "lr_top_tips").showPop(root);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
