/*
 * Drives the small SDK through QdSDK, LoginModel, CouponService and CouponUtils under Robolectric,
 * with StubServer started once for the class to answer the SDK's requests. Each test starts with
 * init, which clears the QdSDK and VerifyName singletons by reflection, builds an Activity, and
 * runs applicationCreate, the permission step and init in that order, then blocks until init
 * answers. Asynchronous answers land in AtomicReference holders. The await helper polls those
 * holders while advancing the paused main looper, so callbacks posted to the main thread actually
 * run. The coupon and balance tests register a fresh account first and put it in
 * LoginModel.userInfo before any coupon call.
 */
package com.qc.qcsmallsdk.small;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.qc.qcsmallsdk.buy.entity.CouponInfo;
import com.qc.qcsmallsdk.coupon.CouponBodyContent;
import com.qc.qcsmallsdk.coupon.CouponEntity;
import com.qc.qcsmallsdk.coupon.fragments.SMAvailableCouponFragment;
import com.qc.qcsmallsdk.coupon.fragments.SMMyCouponDialog;
import com.qc.qcsmallsdk.coupon.CouponService;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.qc.qcsmallsdk.utils.CouponUtils;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.verifyname.VerifyName;
import com.qc.qcsmallsdk.widget.CouponMsgDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.SmallSdkEndpoints;
import stubserver.StubServer;

/**
 * The small SDK's extras and its verify-name gate, through QdSDK against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmallControllerTest {

    /**
     * The server starts once for the whole class and stays up across tests, which is why the
     * account names below get a nanoTime suffix.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A fresh SDK, as in a new process. */
    private static Activity init() throws Exception {
        // Reflection is needed because the fields are not reachable directly. Passing null as the
        // target works only because both fields are static.
        Field f = QdSDK.class.getDeclaredField("qdSDK");
        f.setAccessible(true);
        f.set(null, null);
        // VerifyName is cleared as well, so the real-name gate test starts from an empty field
        // just as QdSDK does.
        Field g = VerifyName.class.getDeclaredField("verifyName");
        g.setAccessible(true);
        g.set(null, null);
        // setup drives the Activity through create, start and resume, so it can host the dialogs
        // and fragments the SDK shows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QdSDK.getInstance().applicationCreate(RuntimeEnvironment.getApplication());
        // The permission step gets an empty list and a callback that ignores its result; it runs
        // before init, as the SDK's startup order expects here.
        QdSDK.getInstance().fakeOnRequestRunPermission(activity, new ArrayList<String>(), (c, d) -> { });
        AtomicReference<Object[]> done = new AtomicReference<>();
        QdSDK.getInstance().init(activity, new HashMap<String, Object>(), (c, d) -> done.set(new Object[]{c, d}));
        // Only init's answer is awaited; its result code is not checked, so a failed init shows up
        // in the later assertions instead.
        await(done);
        return activity;
    }

    /**
     * Polls for up to 10000 ms of wall time. Each round advances the looper 100 ms but sleeps only
     * 10 ms, so looper time runs about ten times faster: the 2 s device-id wait passes in roughly
     * 20 rounds. A timeout fails with the message "answered".
     */
    private static Object[] await(AtomicReference<Object[]> ref) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // the SDK's clock runs with the test's (init waits 2 s for the device id)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short sleep gives background network threads real time to deliver before the
            // next looper step.
            Thread.sleep(10);
        }
        assertNotNull("answered", ref.get());
        return ref.get();
    }

    @Test
    public void serverTimeIsTheDecodedServerClock() throws Exception {
        init();
        AtomicReference<Object[]> time = new AtomicReference<>();
        // The callback code and JSON arrive from a background request, so the result is read
        // through await and not right after the call.
        QdSDK.getInstance().sdkGetServiceTime((c, d) -> time.set(new Object[]{c, d}));
        Object[] r = await(time);
        assertEquals(1, r[0]);
        // The server time is in seconds, so it is compared with System.currentTimeMillis() / 1000.
        // A value in milliseconds or an undecoded value would miss the 60 s window by far.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(((JSONObject) r[1]).toString(), Math.abs(((JSONObject) r[1]).getLong("time") - now) < 60);
    }

    @Test
    public void exitAsksFirstAndContinuingTellsTheCaller() throws Exception {
        Activity activity = init();
        AtomicReference<Object[]> stay = new AtomicReference<>();
        QdSDK.getInstance().exit(activity, (c, d) -> stay.set(new Object[]{c}));
        // exit shows its confirmation synchronously, so the latest AlertDialog is already the one
        // it created.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The negative button means stay: the callback must get 0 once idle has run the posted
        // click handling.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stay.get()[0]);

        AtomicReference<Object[]> leave = new AtomicReference<>();
        // A second exit call opens a new dialog; the positive button means leave and gives 1.
        QdSDK.getInstance().exit(activity, (c, d) -> leave.set(new Object[]{c}));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, leave.get()[0]);
    }

    @Test
    public void cloudSaveComesBackFromTheServer() throws Exception {
        init();
        AtomicReference<Object[]> saved = new AtomicReference<>();
        // Saves level=7 for g1 first and waits for code 1, so the read below cannot race the save.
        QdSDK.getInstance().forceUpGameData("level=7", "slot1", "g1", (c, d) -> saved.set(new Object[]{c}));
        assertEquals(1, await(saved)[0]);
        AtomicReference<Object[]> got = new AtomicReference<>();
        QdSDK.getInstance().getSerivceGameData("", "g1", (c, d) -> got.set(new Object[]{c, d}));
        Object[] r = await(got);
        assertEquals(1, r[0]);
        // The save's payload comes back unchanged in the data field of the answer JSON.
        assertEquals("level=7", ((JSONObject) r[1]).getString("data"));
    }

    @Test
    public void couponListShowsWhatTheUserClaimed() throws Exception {
        init();
        AtomicReference<Object[]> reg = new AtomicReference<>();
        // The nanoTime suffix keeps the account name new on each run, so registration against the
        // shared server does not clash.
        String account = "cpn" + System.nanoTime() % 1000000;
        new LoginModel().regist(account, "pw123456", "1", (c, m, u) -> reg.set(new Object[]{c, m, u}));
        // The registered UserInfo is the third callback value; it is put into LoginModel.userInfo
        // by hand so the coupon calls run as this user.
        LoginModel.userInfo = (UserInfo) await(reg)[2];

        Map<String, Object> claim = new HashMap<>();
        claim.put("category", "coupon");
        claim.put("coupon_id", "cp1");
        AtomicReference<Object[]> claimed = new AtomicReference<>();
        // Claims coupon cp1 for the user and waits for code 1 before listing, so the list already
        // reflects the claim.
        CouponService.getInstance().receiveCoupon(claim, (c, m, o) -> claimed.set(new Object[]{c, m}));
        assertEquals(1, await(claimed)[0]);

        Map<String, Object> list = new HashMap<>();
        list.put("category", "coupon");
        list.put("page", 1);
        AtomicReference<Object[]> listed = new AtomicReference<>();
        CouponService.getInstance().requestCoupon(list, (c, m, o) -> listed.set(new Object[]{c, o}));
        Object[] r = await(listed);
        assertEquals(1, r[0]);
        CouponBodyContent page = (CouponBodyContent) r[1];
        // Two coupons come back: cp1 first with receive_status 1 and another with 0. The list
        // therefore also holds coupons the user has not claimed and marks which ones are held.
        assertEquals(2, page.getList().size());
        assertEquals("cp1", page.getList().get(0).getCoupon_id());
        assertEquals(1, page.getList().get(0).getReceive_status());
        assertEquals(0, page.getList().get(1).getReceive_status());
    }

    @Test
    public void verifyNameGateAfterInitSendsTheFormAndCloses() throws Exception {
        // The flag makes the server require a real-name check for the device at init. It is reset
        // in finally, so a failing init cannot leave the gate on for later tests.
        SmallSdkEndpoints.deviceRealNameGate = true;
        Activity activity;
        try {
            activity = init();
        } finally {
            SmallSdkEndpoints.deviceRealNameGate = false;
        }
        // Idling runs the fragment transaction that init posted, so the gate can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment gate = (DialogFragment) activity.getFragmentManager().findFragmentByTag("verify_name");
        assertNotNull("real-name form shown", gate);
        // The form is a child fragment of the gate DialogFragment, found under the same
        // verify_name tag in the child fragment manager.
        View form = gate.getChildFragmentManager().findFragmentByTag("verify_name").getView();
        ((EditText) form.findViewById(UIManager.getID(activity, "edt_name"))).setText("张三");
        ((EditText) form.findViewById(UIManager.getID(activity, "edt_code"))).setText("110101199001011234");
        // The click submits the form in the background. The loop idles until the gate removes
        // itself or 10 s of wall time pass.
        form.findViewById(UIManager.getID(activity, "btn_sure")).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (activity.getFragmentManager().findFragmentByTag("verify_name") != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull("form closed", activity.getFragmentManager().findFragmentByTag("verify_name"));
        // The server must have stored the submission under the uid SmallManager holds, with adult
        // set to 1.
        assertEquals(1, SmallSdkEndpoints.deviceRealNames.get(SmallManager.getInstance().getUid()).getInt("adult"));
    }

    @Test
    public void payCouponScreensOfferTheBalanceAndTheClaimedCoupons() throws Exception {
        Activity activity = init();
        AtomicReference<Object[]> reg = new AtomicReference<>();
        String account = "bal" + System.nanoTime() % 1000000;
        new LoginModel().regist(account, "pw123456", "1", (c, m, u) -> reg.set(new Object[]{c, m, u}));
        LoginModel.userInfo = (UserInfo) await(reg)[2];
        // The balance is keyed by account name and set after registration; CouponInfo must report
        // the same 350 as the remaining amount.
        SmallSdkEndpoints.balances.put(account, 350);

        // the balance: CouponMsgDialog asks whether to use it
        AtomicReference<Object[]> used = new AtomicReference<>();
        // showCoupon fetches the balance in the background before showing CouponMsgDialog, so the
        // loop below waits until that dialog is the latest one shown.
        CouponUtils.showCoupon(activity, account, "pay", info -> used.set(new Object[]{info}));
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof CouponMsgDialog) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        CouponMsgDialog msg = (CouponMsgDialog) ShadowDialog.getLatestDialog();
        assertNotNull(msg);
        // The use button invokes the callback synchronously, so used is read right after the click
        // without waiting.
        msg.findViewById(UIManager.getID(activity, "btn_use_coupon")).performClick();
        CouponInfo info = (CouponInfo) used.get()[0];
        assertTrue(info.isUseCoupon());
        assertEquals(350, info.getRemainAmount());

        // the claimed coupons, on the coupon page of the pay dialog
        Map<String, Object> claim = new HashMap<>();
        claim.put("category", "coupon");
        claim.put("coupon_id", "cp2");
        AtomicReference<Object[]> claimed = new AtomicReference<>();
        CouponService.getInstance().receiveCoupon(claim, (c, m, o) -> claimed.set(new Object[]{c}));
        assertEquals(1, await(claimed)[0]);
        // The coupon dialog is built directly: the callback and setSubContentView come before
        // show, so the pages exist when it opens.
        SMMyCouponDialog coupons = new SMMyCouponDialog(activity);
        AtomicReference<Object[]> chosen = new AtomicReference<>();
        coupons.setCouponCallBack(o -> chosen.set(new Object[]{o}));
        coupons.setSubContentView();
        coupons.show();
        ListView list = null;
        end = System.currentTimeMillis() + 10000;
        // The list fills only after the network answer. The loop re-walks every activity
        // fragment's child fragments until the available-coupon page exists and its adapter has
        // items.
        while ((list == null || list.getAdapter().getCount() == 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (Fragment f : activity.getFragmentManager().getFragments()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof SMAvailableCouponFragment && c.getView() != null) {
                        // The ListView is taken as the first child of the fragment's root view.
                        list = (ListView) ((ViewGroup) c.getView()).getChildAt(0);
                    }
                }
            }
        }
        assertNotNull(list);
        // Only the one coupon this account claimed, cp2, appears on the available page. The
        // general coupon list above, by contrast, also returns unclaimed coupons.
        assertEquals(1, list.getAdapter().getCount());
        // A null view at position 0 is enough to fire the item click listener, which hands the
        // CouponEntity at that position to the callback.
        list.performItemClick(null, 0, 0);
        assertEquals("cp2", ((CouponEntity) chosen.get()[0]).getCoupon_id());
    }

    @Test
    public void returnToTheGameIsToldOnceWithTheTimeAway() throws Exception {
        Activity activity = init();
        List<Integer> moves = new ArrayList<>();
        QdSDK.getInstance().setOnSelectHomeListener((c, d) -> moves.add(c));
        AtomicReference<Object[]> offline = new AtomicReference<>();
        QdSDK.getInstance().setOnOfflineListener((c, d) -> offline.set(new Object[]{c, d}));
        // The shadow ActivityManager is given this app's own process. Marked cached, it makes
        // onStop see the app as in the background; switching it to foreground before onResume
        // makes the resume look like a return.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        QdSDK.getInstance().onStop(activity);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        QdSDK.getInstance().onResume(activity);
        // The second onResume, with no onStop between, must add no third entry: onStop and both
        // resumes together give exactly [1, 2].
        QdSDK.getInstance().onResume(activity);
        assertEquals(Arrays.asList(1, 2), moves);
        // the time away, from the server's clock
        Object[] away = await(offline);
        assertEquals(1, away[0]);
        assertTrue(((JSONObject) away[1]).getLong("time") >= 0);
    }
}
