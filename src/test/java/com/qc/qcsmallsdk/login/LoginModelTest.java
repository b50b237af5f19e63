/*
 * Drives LoginModel's account calls against the local StubServer: register, log in with the same
 * account, quick-login with the returned token, then quick-login with a token the server never
 * issued. The SDK must be set up first through applicationCreate, the permission step and init, in
 * that order. Every call answers through a LoginCallBack that writes [code, msg, user] into an
 * AtomicReference, and await polls it while idling the main looper.
 */
package com.qc.qcsmallsdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qc.qcsmallsdk.sdk.QdSDK;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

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

    /**
     * Runs the same set-up order as QdSDKTest but ignores the permission and init results; only
     * the SDK's state afterwards matters here.
     */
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

    /**
     * Adapts the three-argument callback into the reference that await polls.
     */
    private static LoginModel.LoginCallBack into(AtomicReference<Object[]> ref) {
        return (code, msg, user) -> ref.set(new Object[]{code, msg, user});
    }

    @Test
    public void registerThenLoginThenQuickLoginWithTheToken() throws Exception {
        init();
        // The suffix keeps accounts apart across runs against the same server: a nanoTime of
        // 123456789 gives "acc456789".
        String account = "acc" + System.nanoTime() % 1000000;
        AtomicReference<Object[]> reg = new AtomicReference<>();
        new LoginModel().regist(account, "pw123456", "1", into(reg));
        Object[] r = await(reg);
        // Code 1 is what a successful call answers with; a new account is marked as registered and
        // starts at level "B".
        assertEquals(1, r[0]);
        UserInfo registered = (UserInfo) r[2];
        assertTrue(registered.isIs_reg());
        assertEquals(account, registered.getUser_account());
        assertEquals("B", registered.getLevel());

        AtomicReference<Object[]> right = new AtomicReference<>();
        new LoginModel().loginByAccount(account, "pw123456", into(right));
        r = await(right);
        assertEquals(1, r[0]);
        UserInfo user = (UserInfo) r[2];
        // Logging in returns the same user as the registration did, now no longer marked as new.
        assertEquals(registered.getOpenid(), user.getOpenid());
        assertFalse(user.isIs_reg());

        AtomicReference<Object[]> quick = new AtomicReference<>();
        // The token from the account login is enough on its own to log the same account in again.
        new LoginModel().quickLogin(user.getToken(), into(quick));
        r = await(quick);
        assertEquals(1, r[0]);
        assertEquals(account, ((UserInfo) r[2]).getUser_account());

        // a token the server never issued: 401 reaches the caller as its own code
        AtomicReference<Object[]> stale = new AtomicReference<>();
        new LoginModel().quickLogin("not-issued", into(stale));
        assertEquals(401, await(stale)[0]);
    }
}
