/*
 * Robolectric tests that drive the login SDK's dialogs with clicks and typed text. The flows cover
 * a channel login, guest and phone registration, real-name checks, account, SMS and saved-token
 * logins, and the float view's user and help centres. setUp repeats the SDK's start steps on a
 * bare activity, registers FloatViewService's binder with the application shadow, and waits for
 * the SDK config before any test logs in. Login results arrive through the ICallback made in
 * channelLogin and collect in logins, which loginResult waits on. SMS and gift codes the server
 * issued are read from its static maps by reflection, and its received requests are searched in
 * StubServer.requests.
 */
package com.qc.qcloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static com.zenbevio.ltap.GameTestSupport.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.dialog.WelcomeBar;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.widget.FloatView;
import com.qc.qcloginsdk.widget.FloatViewService;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/**
 * The game started, then INAPI.channelLogin as TapBaseChannelApi.bn_tap_Login calls it -> the
 * login dialogs, driven as a user would, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginFlowTest {
    /**
     * A fixed adult identity number sent for real-name checks; the tests expect level A for it.
     */
    static final String ADULT_ID = "110101199001011234";
    /**
     * The birth-year part is the current year minus ten, so the holder is about ten whenever the
     * test runs and is treated as a minor (level C).
     */
    static final String MINOR_ID = "110101" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10) + "01011234";

    /**
     * A bare activity built in setUp; the dialogs, the float view and the window-manager shadow
     * are all read through it.
     */
    Activity activity;

    /** The login SDK keeps its session in statics (INAPI, the account db); each test starts and ends without one. */
    @After
    public void forgetSession() throws Exception {
        // The session is also forgotten in setUp, so each test starts without one even if an
        // earlier test failed before this ran.
        forgetLoginSession();
    }

    @Before
    public void setUp() throws Exception {
        // The SDK's log lines are sent to standard output so they show in the test run's output.
        ShadowLog.stream = System.out;
        StubServer.start();
        // Any session left over from an earlier test is dropped before the server is used.
        forgetSession();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the SDK's start does before a login (SmallController.sdkInit, TapBaseChannelApi.applicationCreate):
        // the manifest settings, the device, the uid, the login SDK's config
        Context app = RuntimeEnvironment.getApplication();
        DeviceInfoManager.init(app);
        SmallManager.getInstance().setDataFromManifest(app);
        SmallManager.getInstance().init(app);
        // The config is fetched asynchronously; the wait near the end of setUp holds every test
        // until it has arrived.
        DataUtils.getSDKConfig(app);
        // the system's side of bindService: the float view service is created for the game's activity and
        // FloatViewManager's bind gets its binder
        FloatViewService.bindService(activity, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder b) { }
            public void onServiceDisconnected(ComponentName name) { }
        });
        // The service is created directly and its binder is registered for this intent, so a later
        // bindService for it connects to that binder.
        Intent service = new Intent(activity, FloatViewService.class);
        IBinder binder = Robolectric.buildService(FloatViewService.class, service).create().get().onBind(service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(activity, FloatViewService.class), binder);
        // Login dialogs are only opened once the SDK config is present.
        waitFor(() -> DataUtils.getSdkConfigData() != null);
        // Any result reported during the start is dropped, so loginResult sees only the test's own
        // logins.
        logins.clear();
    }

    /**
     * Each entry is {code, data} from the login callback, kept in arrival order.
     */
    final List<Object[]> logins = new ArrayList<>();


    /** INAPI.channelLogin as TapBaseChannelApi.bn_tap_Login calls it. */
    void channelLogin() {
        // Only the login callback records anything; the other two callbacks passed below do
        // nothing.
        ICallback login = (code, data) -> logins.add(new Object[]{code, data});
        INAPI.getInstance().channelLogin(activity, login, (code, data) -> { }, (code, data) -> { });
        // The idle runs the dialog show or saved-token login that the call posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    JSONObject loginResult() throws Exception {
        // Waits for at least one result, takes the latest, requires code 0 and casts its data to a
        // JSONObject.
        waitFor(() -> !logins.isEmpty());
        Object[] r = logins.get(logins.size() - 1);
        assertEquals(0, r[0]);
        return (JSONObject) r[1];
    }

    /**
     * view finds a dialog's child by its id name; the cast fails if that child is not an EditText.
     */
    static void type(Dialog d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    static String smsCode(String phone) {
        try {
            Field f = Class.forName("stubserver.SmallSdkEndpoints").getDeclaredField("smsCodes");
            f.setAccessible(true);
            return ((Map<String, String>) f.get(null)).get(phone);
        } catch (Exception e) {
            // Any reflection failure becomes an AssertionError, so it fails the test at once.
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static String giftCode(String user, String couponId) {
        try {
            Field f = Class.forName("stubserver.SmallSdkEndpoints").getDeclaredField("giftCodes");
            f.setAccessible(true);
            // A user with no entry throws a NullPointerException, which the catch turns into an
            // AssertionError.
            return ((Map<String, Map<String, String>>) f.get(null)).get(user).get(couponId);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches every request the server has received, not only this test's. The path is matched by
     * suffix and the value must match exactly, so posted("/user/login", "username", "") is true
     * only if a request actually carried an empty username.
     */
    static boolean posted(String path, String key, String value) {
        synchronized (StubServer.requests) {
            for (StubServer.Request r : StubServer.requests) {
                if (r.path.endsWith(path) && value.equals(r.get(key))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The float view the service put into the game's window, when it is visible. */
    boolean floatViewShown() {
        // The window-manager shadow lists the views added to the activity's window; a FloatView
        // counts only while it is VISIBLE.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        for (View v : wm.getViews()) {
            if (v instanceof FloatView && v.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    /** The login dialog comes up and its agreement is ticked. */
    Dialog loginDialog() throws Exception {
        // The agreement is ticked before any login button is used.
        channelLogin();
        Dialog d = waitForDialog("channel_login_btn");
        view(d, "agreement_btn").performClick();
        return d;
    }

    /** Quick (guest) register from the login dialog; the new account is level B, so its real name is asked. */
    JSONObject guestLogin(String idCard) throws Exception {
        Dialog d = loginDialog();
        click(view(d, "btn_quick_register"));
        // The new account appears in an alert with a single button, and its message starts with
        // the account label.
        Dialog registered = waitForDialog("btn_single");
        String message = ((TextView) view(registered, "tv_alert_message")).getText().toString();
        assertTrue(message, message.startsWith("账号："));
        click(view(registered, "btn_single"));
        // Registration leads to the real-name step, and the login result only arrives once the
        // identity number has been checked.
        verifyRealName(idCard);
        return loginResult();
    }

    /**
     * A guest account registered with an adult identity number gets level A; after the game
     * confirms the login, a later login uses the saved account and its token.
     */
    @Test
    public void guestRegisterRealNameThenSavedAccountLogsInQuickly() throws Exception {
        JSONObject result = guestLogin(ADULT_ID);
        assertTrue("real name posted", posted("/user/realname", "id_card", ADULT_ID));
        String openId = result.getString("openId");
        assertFalse(result.getString("authCode").isEmpty());
        assertEquals("A", result.getString("level"));
        // "regist" marks a login that came from a new registration.
        assertEquals("regist", result.getString("type"));

        // The game confirms the login
        String token = LoginModel.userInfo.getToken();
        // The game's confirmation with the token brings up the welcome bar and the float view, and
        // stores the user in the account db.
        INAPI.getInstance().onLoginRsp(activity, token);
        Dialog welcome = shown(WelcomeBar.class);
        assertNotNull("welcome bar shown", welcome);
        String account = LoginModel.userInfo.getUser_account();
        assertTrue(((TextView) view(welcome, "welcome_text")).getText().toString().contains(account));
        assertTrue("float view shown", floatViewShown());
        // The db's current user must carry the same openid and token, since the next login relies
        // on them.
        assertEquals(openId, UserDao.getInstance(activity).getCurUser().getOpenid());
        assertEquals(token, UserDao.getInstance(activity).getCurUser().getToken());

        // the next login: the saved account logs in with its token, no dialog
        LoginModel.userInfo = null;
        // With the in-memory user cleared and the result list empty, this login can only come from
        // the user saved in the db.
        logins.clear();
        channelLogin();
        // No dialog is driven here, so a result at all shows that the login used the saved token.
        assertEquals(openId, loginResult().getString("openId"));
        assertEquals(openId, LoginModel.userInfo.getOpenid());
    }

    /** Phone register, then account login (empty account refused, wrong password), then phone-code login. */
    @Test
    public void phoneRegisterAccountLoginAndPhoneCodeLogin() throws Exception {
        // The number is "139" followed by eight digits taken from the clock. For example, a
        // nanoTime ending in 987654321 gives 87654321 and the phone 13987654321, so the number
        // differs between runs.
        String phone = "139" + String.format("%08d", (int) (System.nanoTime() % 100000000L));
        Dialog d = loginDialog();
        click(view(d, "account_login"));
        Dialog account = waitForDialog("tv_regist_account");
        click(view(account, "tv_regist_account"));
        Dialog register = waitForDialog("btn_phone_register");
        type(register, "et_phoneNum", phone);
        click(view(register, "btn_get_msg_code"));
        // The server issues the code asynchronously, so the test waits until it appears in
        // smsCodes.
        waitFor(() -> smsCode(phone) != null);
        type(register, "et_msg_code", smsCode(phone));
        type(register, "et_password", "pass1234");
        click(view(register, "btn_phone_register"));
        verifyRealName(ADULT_ID);
        String openId = loginResult().getString("openId");
        // Logging out drops the session, so the next loginDialog shows the dialog instead of using
        // the saved account.
        INAPI.getInstance().logout(activity);

        logins.clear();
        d = loginDialog();
        click(view(d, "account_login"));
        account = waitForDialog("btn_account_login");
        click(view(account, "btn_account_login"));
        // An empty account is refused locally with a toast, and no login request with an empty
        // username is sent.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(posted("/user/login", "username", ""));
        type(account, "et_account", phone);
        type(account, "et_password", "wrong");
        click(view(account, "btn_account_login"));
        // A wrong password is refused by the server; the toast appears and no login result is
        // reported.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(logins.isEmpty());
        type(account, "et_password", "pass1234");
        click(view(account, "btn_account_login"));
        JSONObject result = loginResult();
        // The account login returns the same openId that the phone registration produced.
        assertEquals(openId, result.getString("openId"));
        assertEquals("A", result.getString("level"));
        INAPI.getInstance().logout(activity);

        logins.clear();
        d = loginDialog();
        // next_step leads to the SMS-code login dialog.
        click(view(d, "next_step"));
        Dialog sms = waitForDialog("btn_phone_login");
        type(sms, "et_phoneNum", phone);
        click(view(sms, "btn_get_msg_code"));
        waitFor(() -> smsCode(phone) != null);
        type(sms, "et_msg_code", smsCode(phone));
        click(view(sms, "btn_phone_login"));
        // All three logins resolve to the same openId.
        assertEquals(openId, loginResult().getString("openId"));
    }

    /** A minor gets level C with today's seconds left; after onLoginRsp the countdown runs and the heartbeat is posted. */
    @Test
    public void minorCountsDownAndPostsHeartbeat() throws Exception {
        JSONObject result = guestLogin(MINOR_ID);
        assertEquals("C", result.getString("level"));
        // limit holds the seconds the minor may still play today, so it must be above zero.
        assertTrue(result.getLong("limit") > 0);
        INAPI.getInstance().onLoginRsp(activity, LoginModel.userInfo.getToken());
        // The heartbeat is sent asynchronously after onLoginRsp and is identified by the device
        // uid.
        waitFor(() -> posted("/user/online", "uid", SmallManager.getInstance().getUid()));
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The countdown view has no id; it is found by its tag in the activity's decor view.
        TextView left = decor.findViewWithTag("time");
        assertTrue(left.getText().toString().startsWith("剩余使用时长"));
    }

    /** Float view -> user centre -> help centre: bind phone, delete account, coupon centre, agreement, password. */
    @Test
    public void userCentreLeadsToHelpCentre() throws Exception {
        guestLogin(ADULT_ID);
        INAPI.getInstance().onLoginRsp(activity, LoginModel.userInfo.getToken());
        shadowOf(Looper.getMainLooper()).idle();
        // The account name is kept so the server's records for this user can be looked up later.
        String user = LoginModel.userInfo.getUser_account();

        Dialog help = openHelpCentre();
        click(view(help, "bind_phone"));
        Dialog bind = waitForDialog("phone_and_code_ry");
        // A second random phone, this time prefixed "137", built the same way as in the
        // registration test.
        String phone = "137" + String.format("%08d", (int) (System.nanoTime() % 100000000L));
        ((EditText) view(bind, "item_phone_num").findViewById(id("et_content"))).setText(phone);
        // The code button sits inside the item_code row, so it is found within that row.
        click(view(bind, "item_code").findViewById(id("code_btn")));
        waitFor(() -> smsCode(phone) != null);
        ((EditText) view(bind, "item_code").findViewById(id("et_content"))).setText(smsCode(phone));
        click(view(bind, "btn_submit"));
        // A successful bind shows a toast and updates both the in-memory user and the server's
        // account record.
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(phone, LoginModel.userInfo.getPhone());
        assertEquals(phone, StubServer.accounts.get(user).optString("phone"));

        // The help centre is reopened, since binding the phone closed it.
        help = openHelpCentre();
        click(view(help, "delete_account"));
        Dialog delete = waitForDialog("item_idCard");
        // Going back from the delete-account dialog returns to the user centre, the dialog that
        // holds call_coupon.
        click(view(delete, "iv_back"));
        Dialog centre = waitForDialog("call_coupon");
        // The coupon entry only becomes visible after the user centre has loaded, so the test
        // waits for it.
        waitFor(() -> view(centre, "call_coupon").getVisibility() == View.VISIBLE);
        click(view(centre, "call_coupon"));
        Dialog coupons = waitForDialog("gift_view");
        ListView list = (ListView) coupons.findViewById(id("list_view"));
        // The list adapter is filled asynchronously. The first row's right button claims that
        // coupon.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        click(row.findViewById(id("btn_right")));
        waitFor(() -> posted("/coupon/receive", "username", user));
        // the claimed gift bag under "my gifts": copying puts the code the server issued on the clipboard
        click(view(coupons, "right_btn"));
        // The "my gifts" list is only created after the tab switch, so the test waits for it to
        // exist before reading its adapter.
        waitFor(() -> coupons.findViewById(id("my_list_view")) != null);
        ListView mine = (ListView) coupons.findViewById(id("my_list_view"));
        waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 0);
        String code = ((CouponEntity) mine.getAdapter().getItem(0)).getGift_bag_code();
        // The copied code must match the one the server issued for this user and the first
        // coupon's id.
        assertEquals(code, giftCode(user, ((CouponEntity) list.getAdapter().getItem(0)).getCoupon_id()));
        click(mine.getAdapter().getView(0, null, mine).findViewById(id("btn_right")));
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        // Going back from the coupon dialog returns to the help centre.
        click(view(coupons, "iv_dialog_back"));

        help = waitForDialog("privacy_url");
        click(view(help, "privacy_url"));
        Dialog policy = waitForDialog("webview");
        click(view(policy, "back_image"));
        // The page's back image closes the web view dialog.
        assertFalse(policy.isShowing());

        // change password with the bound phone's code: the server takes it and the user is logged out
        help = waitForDialog("change_pwd");
        // The help centre is showing again after the web view closed.
        click(view(help, "change_pwd"));
        Dialog pwd = waitForDialog("item_password2");
        click(view(pwd, "item_code").findViewById(id("code_btn")));
        waitFor(() -> smsCode(phone) != null);
        ((EditText) view(pwd, "item_code").findViewById(id("et_content"))).setText(smsCode(phone));
        ((EditText) view(pwd, "item_password").findViewById(id("et_content"))).setText("newpass99");
        ((EditText) view(pwd, "item_password2").findViewById(id("et_content"))).setText("newpass99");
        // Submitting sends the code sent to the bound phone and the new password, entered twice.
        click(view(pwd, "btn_submit"));
        waitFor(() -> "修改成功，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // A successful change logs the user out: the in-memory user and the db's current user are
        // both cleared.
        assertNull(LoginModel.userInfo);
        assertNull(UserDao.getInstance(activity).getCurUser());
    }

    /**
     * Looks up an id by name in the activity's package; the result is 0 if no such id exists.
     */
    int id(String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Taps the float view, then the user centre's help-centre entry. */
    Dialog openHelpCentre() throws Exception {
        // If several FloatViews are in the window, the loop keeps the last one found.
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        FloatView floatView = null;
        for (View v : wm.getViews()) {
            if (v instanceof FloatView) {
                floatView = (FloatView) v;
            }
        }
        assertNotNull(floatView);
        // The logo is taken to be the float view's first child.
        View logo = floatView.getChildAt(0);
        // Dragging the logo moves it and opens nothing.
        Dialog before = ShadowDialog.getLatestDialog();
        // A drag from (1,1) to (6,6) over 20 ms must move the logo without opening any dialog, so
        // the latest dialog stays the same.
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 6, 6, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 6, 6, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        // A plain click on the logo opens the user centre, whose help-centre entry leads to the
        // dialog that holds change_pwd.
        click(logo);
        Dialog centre = waitForDialog("ll_help_center");
        click(view(centre, "ll_help_center"));
        return waitForDialog("change_pwd");
    }
}
