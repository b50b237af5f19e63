package com.qc.qcloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.qc.qcloginsdk.callback.ICallback;
import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.dialog.BaseDialogStack;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcloginsdk.dialog.WelcomeBar;
import com.qc.qcloginsdk.utils.DataUtils;
import com.qc.qcloginsdk.widget.FloatView;
import com.qc.qcloginsdk.widget.FloatViewService;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.small.SmallManager;
import com.qc.qcsmallsdk.utils.DeviceInfoManager;

import org.json.JSONObject;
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
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * JOBS A3, A4, A5: the game started, then INAPI.channelLogin as TapBaseChannelApi.bn_tap_Login calls it -> the
 * login dialogs, driven as a user would, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginFlowTest {
    static final String ADULT_ID = "110101199001011234";
    static final String MINOR_ID = "110101" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10) + "01011234";

    Activity activity;

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        StubServer.start();
        for (String[] f : new String[][]{{"com.qc.qcloginsdk.db.UserDao", "sInstance"},
                {"com.qc.qcloginsdk.db.DbManager", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        INAPI.instance = null;
        INAPI.floatViewManager = null;
        LoginModel.userInfo = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // what the SDK's start does before a login (SmallController.sdkInit, TapBaseChannelApi.applicationCreate):
        // the manifest settings, the device, the uid, the login SDK's config
        Context app = RuntimeEnvironment.getApplication();
        DeviceInfoManager.init(app);
        SmallManager.getInstance().setDataFromManifest(app);
        SmallManager.getInstance().init(app);
        DataUtils.getSDKConfig(app);
        // the system's side of bindService: the float view service is created for the game's activity and
        // FloatViewManager's bind gets its binder
        FloatViewService.bindService(activity, new ServiceConnection() {
            public void onServiceConnected(ComponentName name, IBinder b) { }
            public void onServiceDisconnected(ComponentName name) { }
        });
        Intent service = new Intent(activity, FloatViewService.class);
        IBinder binder = Robolectric.buildService(FloatViewService.class, service).create().get().onBind(service);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(activity, FloatViewService.class), binder);
        waitFor(() -> DataUtils.getSdkConfigData() != null);
        logins.clear();
    }

    final List<Object[]> logins = new ArrayList<>();


    /** INAPI.channelLogin as TapBaseChannelApi.bn_tap_Login calls it. */
    void channelLogin() {
        ICallback login = (code, data) -> logins.add(new Object[]{code, data});
        INAPI.getInstance().channelLogin(activity, login, (code, data) -> { }, (code, data) -> { });
        shadowOf(Looper.getMainLooper()).idle();
    }

    JSONObject loginResult() throws Exception {
        waitFor(() -> !logins.isEmpty());
        Object[] r = logins.get(logins.size() - 1);
        assertEquals(0, r[0]);
        return (JSONObject) r[1];
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 750 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) {
            System.out.println("DIAG toast " + ShadowToast.getTextOfLatestToast());
            for (Dialog d : ShadowDialog.getShownDialogs()) System.out.println("DIAG dialog " + d + " " + d.isShowing());
            synchronized (StubServer.requests) {
                for (StubServer.Request r : StubServer.requests) System.out.println("DIAG req " + r.path + " " + r.params);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    static View view(Dialog d, String id) {
        View v = d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    /** A click as a user makes it: a moment after the last one (the dialogs drop clicks within 1 s). */
    static void click(View v) throws Exception {
        Thread.sleep(1010);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog waitForDialog(String viewId) throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(d.getContext().getResources()
                    .getIdentifier(viewId, "id", d.getContext().getPackageName())) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog d, String id, String text) {
        ((EditText) view(d, id)).setText(text);
    }

    @SuppressWarnings("unchecked")
    static String smsCode(String phone) throws Exception {
        Field f = Class.forName("stubserver.SmallSdkEndpoints").getDeclaredField("smsCodes");
        f.setAccessible(true);
        return ((Map<String, String>) f.get(null)).get(phone);
    }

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
        channelLogin();
        Dialog d = waitForDialog("channel_login_btn");
        view(d, "agreement_btn").performClick();
        return d;
    }

    /** RealNameTipDialog -> RealNameVerifyDialog -> the server -> RealNameSuccessDialog. */
    static void verifyRealName(String idCard) throws Exception {
        Dialog tip = waitForDialog("tv_msg_tip");
        click(view(tip, "btn_real_name_verify"));
        Dialog verify = waitForDialog("et_user_id_card");
        type(verify, "et_user_name", "张三");
        type(verify, "et_user_id_card", idCard);
        click(view(verify, "btn_verify"));
        Dialog success = waitForDialog("btn_real_name_verify");
        click(view(success, "btn_real_name_verify"));
    }

    @Test
    public void guestRegisterRealNameThenSavedAccountLogsInQuickly() throws Exception {
        Dialog d = loginDialog();
        click(view(d, "btn_quick_register"));
        Dialog registered = waitForDialog("btn_single");
        String message = ((TextView) view(registered, "tv_alert_message")).getText().toString();
        assertTrue(message, message.startsWith("账号："));
        click(view(registered, "btn_single"));
        // level B: the real-name dialogs, then the result
        verifyRealName(ADULT_ID);
        assertTrue("real name posted", posted("/user/realname", "id_card", ADULT_ID));
        JSONObject result = loginResult();
        String openId = result.getString("openId");
        assertFalse(result.getString("authCode").isEmpty());
        assertEquals("A", result.getString("level"));
        assertEquals("regist", result.getString("type"));

        // A4: the game confirms the login
        String token = LoginModel.userInfo.getToken();
        INAPI.getInstance().onLoginRsp(activity, token);
        Dialog welcome = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof WelcomeBar) {
                welcome = shown;
            }
        }
        assertNotNull("welcome bar shown", welcome);
        String account = LoginModel.userInfo.getUser_account();
        assertTrue(((TextView) view(welcome, "welcome_text")).getText().toString().contains(account));
        assertTrue("float view shown", floatViewShown());
        assertEquals(openId, UserDao.getInstance(activity).getCurUser().getOpenid());
        assertEquals(token, UserDao.getInstance(activity).getCurUser().getToken());

        // the next login: the saved account logs in with its token, no dialog
        LoginModel.userInfo = null;
        logins.clear();
        channelLogin();
        assertEquals(openId, loginResult().getString("openId"));
        assertEquals(openId, LoginModel.userInfo.getOpenid());
    }
}
