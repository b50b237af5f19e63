package com.qc.qcloginsdk.dialog;

import static com.zenbevio.ltap.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.h5sdk.dialog.H5ChannelLoginDialog;
import com.qc.qcloginsdk.h5sdk.util.JSLoginUtils;
import com.qc.qcloginsdk.utils.BaseUtil;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The login SDK's screens no flow above opens show what they are given and answer their buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginScreensTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity.
     */
    final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-slot holder that the callback lambdas can write into, since a lambda can only capture
     * variables that are effectively final.
     */
    final Object[] got = new Object[1];

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * One method carries both annotations, so the session is forgotten before and after every
     * test.
     */
    @Before
    @After
    public void forget() throws Exception {
        forgetLoginSession();
    }

    /**
     * Idles the main looper first so that a dialog whose show was posted there is already up when
     * the latest dialog is read.
     */
    static Dialog latest() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static String text(String id) {
        return ((TextView) view(latest(), id)).getText().toString();
    }

    static String url(String id) {
        // Reads the URL Robolectric's WebView shadow last recorded, which is the page the dialog
        // asked to load.
        return shadowOf((WebView) view(latest(), id)).getLastLoadedUrl();
    }

    @Test
    public void screensShowWhatTheyAreGivenAndAnswer() throws Exception {
        LoginModel.userInfo = new UserInfo();
        new UnbindPhoneDialog(a, "138****0000").show();
        // The dialog puts a fixed label in front of the masked number it was given.
        assertEquals("当前绑定：138****0000", text("tv_bind_phone_num"));
        new LoginInterceptTipDialog(a).show("账号已被限制登录");
        assertEquals("账号已被限制登录", text("tv_protocol_content"));
        new UpdateDialog("http://127.0.0.1:18089/app.apk", "有新版本", a).show(null);
        assertEquals("有新版本", text("update_dialog_tv"));
        // before the server config has come, the policy page is the local one
        Field config = DataUtils.class.getDeclaredField("sdkConfigInfo");
        config.setAccessible(true);
        config.set(null, null);
        // The second argument picks the page: 1 gives the privacy URL from BaseUtil, 4 a page
        // ending in /cancel_account.html.
        new PrivacyProtocolDialog(a).show(false, 1, null);
        assertEquals(BaseUtil.getPrivacyUrl(), url("webview"));
        new PrivacyProtocolDialog(a).show(false, 4, null);
        assertTrue(url("webview").endsWith("/cancel_account.html"));
        new NoticeDialog(a).show("http://127.0.0.1:18089/notice.html", null);
        assertEquals("http://127.0.0.1:18089/notice.html", url("webview"));

        // Each choice dialog reports which button was pressed as a string, "agree" or "refuse",
        // through the callback it was shown with.
        new GuideDialog(a).show(r -> got[0] = r);
        view(latest(), "btn_agree").performClick();
        assertEquals("agree", got[0]);
        new PermissionDialog(a).show(r -> got[0] = r);
        view(latest(), "btn_refuse").performClick();
        assertEquals("refuse", got[0]);
        TapLoginDialog tap = new TapLoginDialog(a);
        tap.setTapLoginCallBack((code, data) -> got[0] = code);
        tap.show();
        // The other-way link on TapLoginDialog answers with TapLoginDialog.OTHER_LOGIN_CODE
        // instead of a string.
        click(view(tap, "tv_other_way_login"));
        assertEquals(TapLoginDialog.OTHER_LOGIN_CODE, got[0]);
        // the web login page's bridge opens the native account login
        new H5ChannelLoginDialog(a).show();
        WebView login = (WebView) view(latest(), "wv_login");
        // links stay on the login page's host, where the bridge is meant to be used
        assertFalse(shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login, "https://www.baidu.com/s?wd=1"));
        assertTrue(shadowOf(login).getWebViewClient().shouldOverrideUrlLoading(login, "http://other.example.com/"));
        ((JSLoginUtils) shadowOf(login).getJavascriptInterface("AndroidSdkLoginUtils")).jumpToAccountLogin();
        assertTrue(latest() instanceof NewLoginDialog);
    }

    /** With LR_LOGIN_PRE, login shows the anti-addiction notice, then LoginIndexDialog. */
    @Test
    public void loginDialogsCheckTheirInput() throws Exception {
        // Puts LR_LOGIN_PRE into the app's meta-data through the package manager shadow, where
        // login reads it.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName())
                .applicationInfo.metaData.putString("LR_LOGIN_PRE", "1");
        INAPI.getInstance().login(a, null, null);
        assertTrue(text("content").startsWith("实名限制"));
        // Accepting the notice leads on to the login index; ticking the agreement first makes the
        // phone number check the thing that fails.
        view(latest(), "btn_positive").performClick();
        view(latest(), "agreement_btn").performClick();
        ((TextView) view(latest(), "et_content")).setText("1380000");
        click(view(latest(), "next_step"));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        // Stores a one-key login code before BnLoginIndexDialog is pushed onto the DialogStack.
        SharePreUtils.putString("onekeylogin_code", "102101");
        DialogStack.getInstance().push(new BnLoginIndexDialog(a), a);
        view(latest(), "agreement_btn").performClick();
        click(view(latest(), "btn_onekeylogin"));
        // With the agreement ticked, the one-key login fails on the network check and shows the
        // no-network toast.
        assertEquals("无网络连接，请确保网络正常，再重试", ShadowToast.getTextOfLatestToast());
        DialogStack.getInstance().push(new PhoneMessageLoginDialog(a), a);
        // Without the agreement ticked, message login is refused and the toast asks the user to
        // tick it.
        click(view(latest(), "btn_message_login"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请同意勾选"));
    }

    /** The update is downloaded and handed to the installer through the .fileProvider authority. */
    @Test
    public void gameUpdateDownloadsAndInstalls() throws Exception {
        GameUPdateDialog update = new GameUPdateDialog(a, "新版本");
        // The APK is served by StubServer, so the download runs locally.
        update.setFileUrl("http://127.0.0.1:18089/master/apk/game_84.apk");
        update.show();
        assertEquals("新版本", text("et_update_content"));
        view(update, "bt_update").performClick();
        // The download finishes some time after the click, so the test waits until an activity has
        // been started.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent carries the APK MIME type and a content URI under the app's
        // .fileProvider authority.
        assertEquals("com.dorritra.tap.fileProvider", install.getData().getAuthority());
    }
}
