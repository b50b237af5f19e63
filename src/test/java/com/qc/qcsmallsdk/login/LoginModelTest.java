package com.qc.qcsmallsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.small.SmallManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.SmallSdkEndpoints;
import stubserver.StubServer;

/**
 * LoginModel's account requests against the stand-in server, after the SDK's init.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginModelTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static void init() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QdSDK.getInstance().applicationCreate(RuntimeEnvironment.getApplication());
        QdSDK.getInstance().fakeOnRequestRunPermission(activity, new ArrayList<String>(), (c, d) -> { });
        QdSDK.getInstance().init(activity, new HashMap<String, Object>(), (c, d) -> { });
    }

    /** [code, msg, user] */
    private static Object[] await(AtomicReference<Object[]> ref) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("answered", ref.get());
        return ref.get();
    }

    private static LoginModel.LoginCallBack into(AtomicReference<Object[]> ref) {
        return (code, msg, user) -> ref.set(new Object[]{code, msg, user});
    }

    @Test
    public void registerThenLoginWithRightAndWrongPasswordThenQuickLoginWithTheToken() throws Exception {
        init();
        String account = "acc" + System.nanoTime() % 1000000;
        AtomicReference<Object[]> reg = new AtomicReference<>();
        new LoginModel().regist(account, "pw123456", "1", into(reg));
        Object[] r = await(reg);
        assertEquals(1, r[0]);
        UserInfo registered = (UserInfo) r[2];
        assertTrue(registered.isIs_reg());
        assertEquals(account, registered.getUser_account());
        assertEquals("B", registered.getLevel());

        AtomicReference<Object[]> wrong = new AtomicReference<>();
        new LoginModel().loginByAccount(account, "pw000000", into(wrong));
        r = await(wrong);
        assertEquals(0, r[0]);
        assertEquals("密码错误", r[1]);

        AtomicReference<Object[]> right = new AtomicReference<>();
        new LoginModel().loginByAccount(account, "pw123456", into(right));
        r = await(right);
        assertEquals(1, r[0]);
        UserInfo user = (UserInfo) r[2];
        assertEquals(registered.getOpenid(), user.getOpenid());
        assertFalse(user.isIs_reg());

        AtomicReference<Object[]> quick = new AtomicReference<>();
        new LoginModel().quickLogin(user.getToken(), into(quick));
        r = await(quick);
        assertEquals(1, r[0]);
        assertEquals(account, ((UserInfo) r[2]).getUser_account());

        // a token the server never issued: 401 reaches the caller as its own code
        AtomicReference<Object[]> stale = new AtomicReference<>();
        new LoginModel().quickLogin("not-issued", into(stale));
        assertEquals(401, await(stale)[0]);
    }

    @Test
    public void phoneCodeLoginNeedsTheCodeSentToThatPhone() throws Exception {
        init();
        String phone = "138" + String.format("%08d", System.nanoTime() % 100000000);
        AtomicReference<Object[]> sent = new AtomicReference<>();
        new LoginModel().getCode(phone, "login", (code, msg) -> sent.set(new Object[]{code, msg}));
        assertEquals(1, await(sent)[0]);
        String smsCode = SmallSdkEndpoints.smsCodes.get(phone);

        AtomicReference<Object[]> bad = new AtomicReference<>();
        new LoginModel().loginByPhone(phone, smsCode.equals("000000") ? "111111" : "000000", into(bad));
        assertEquals(0, await(bad)[0]);

        AtomicReference<Object[]> ok = new AtomicReference<>();
        new LoginModel().loginByPhone(phone, smsCode, into(ok));
        Object[] r = await(ok);
        assertEquals(1, r[0]);
        UserInfo user = (UserInfo) r[2];
        assertEquals(phone, user.getPhone());
        assertTrue(user.isIs_reg());
        JSONObject account = StubServer.accounts.get(phone);
        assertEquals(user.getOpenid(), account.getString("openid"));
    }

    @Test
    public void aRequestSignedWithAnotherSecretIsRefused() throws Exception {
        init();
        Field secret = SmallManager.class.getDeclaredField("secret");
        secret.setAccessible(true);
        Object kept = secret.get(SmallManager.getInstance());
        secret.set(SmallManager.getInstance(), "not-the-app-secret");
        try {
            AtomicReference<Object[]> refused = new AtomicReference<>();
            new LoginModel().loginByAccount("anyone", "pw123456", into(refused));
            Object[] r = await(refused);
            assertEquals(0, r[0]);
            assertEquals("签名错误", r[1]);
        } finally {
            secret.set(SmallManager.getInstance(), kept);
        }
    }
}
