/*
 * Runs the small SDK through QdSDK as a channel calls it, against StubServer: init with and
 * without a server failure, an Alipay order left unpaid, and a coupon taken back before paying.
 * Each test starts from a new QdSDK singleton, and initedGame does the required order of
 * applicationCreate, the permission step and init. Callbacks land in Results, and waitFor advances
 * the main looper's clock while polling, so delayed work such as retries and repeat order queries
 * runs without waiting in real time. Some tests put their own handlers on StubServer or read its
 * recorded requests and orders.
 */
package com.qc.qcsmallsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;

import com.qc.qcsmallsdk.buy.PayDialogFragment;
import com.qc.qcsmallsdk.buy.entity.PayOrderInfo;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;
import com.qc.qcsmallsdk.small.Constant;
import com.qc.qcsmallsdk.small.ICallBack;
import com.qc.qcsmallsdk.small.SmallManager;
import com.jalmezo.master.utils.SharedPreferenceUtil;
import com.qc.qcsmallsdk.utils.UIManager;
import com.qc.qcsmallsdk.widget.CouponMsgDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.SmallSdkEndpoints;
import stubserver.StubServer;

/**
 * The small SDK driven as the channel drives it (QdSDK), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class QdSDKTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** A fresh SDK, as in a new process. */
    @Before
    public void freshSdk() throws Exception {
        // Clears the static singleton through reflection, so the next getInstance builds a new
        // QdSDK.
        Field f = QdSDK.class.getDeclaredField("qdSDK");
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Records every callback as [code, data]; the copy-on-write list lets the polling loop read it
     * while callbacks add to it.
     */
    static class Results implements ICallBack {
        final List<Object[]> all = new CopyOnWriteArrayList<>();

        @Override
        public void result(int code, JSONObject data) {
            all.add(new Object[]{code, data});
        }

        /**
         * Each pass moves the main looper's clock by step, for up to 20 s of real time; it returns
         * the count-th result, counting from 1, or null if fewer came.
         */
        Object[] waitFor(int count, Duration step) throws Exception {
            long end = System.currentTimeMillis() + 20000;
            while (all.size() < count && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(step);
                Thread.sleep(20);
            }
            return all.size() < count ? null : all.get(count - 1);
        }
    }

    /**
     * The permission step must already have answered with code 1 when it returns, since get(0) is
     * read at once; the gameVersion given here decides whether init adds update fields.
     */
    static Activity initedGame(String gameVersion, Results init) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QdSDK.getInstance().applicationCreate(RuntimeEnvironment.getApplication());
        Results permission = new Results();
        QdSDK.getInstance().fakeOnRequestRunPermission(activity, new ArrayList<String>(), permission);
        assertEquals(1, permission.all.get(0)[0]);
        HashMap<String, Object> config = new HashMap<>();
        config.put("gameVersion", gameVersion);
        QdSDK.getInstance().init(activity, config, init);
        return activity;
    }

    @Test
    public void initSendsTheDeviceAndGivesTheGameTheServersInitData() throws Exception {
        Results init = new Results();
        initedGame("0.9.0", init);
        // Init answers on the main looper, so the clock is moved in 100 ms steps until its first
        // result arrives.
        Object[] r = init.waitFor(1, Duration.ofMillis(100));
        assertNotNull("init answered", r);
        // Also checks the SDK's base file name constant.
        assertEquals("qcsmallsdk", Constant.FILENAME_BASE);
        JSONObject data = (JSONObject) r[1];
        assertEquals(1, r[0]);
        assertEquals(SmallManager.getInstance().getUid(), data.getString("uid"));
        assertEquals("2001", data.getString("app_id"));
        assertEquals("开服公告", data.getJSONArray("noticeList").getJSONObject(0).getString("title"));
        // 0.9.0 is older than the server's version: the update fields come along
        assertEquals("1.0.0", data.getString("upVersion"));
        assertTrue(data.getString("upDownloadUrl").startsWith("http://127.0.0.1:18089/"));
    }

    @Test
    public void initThatTheServerRefusesIsTriedFiveTimesThenReportedFailed() throws Exception {
        // Every init request now fails with code 0, so init has to retry and then report the
        // failure.
        StubServer.on("/api/v1/init", r -> StubServer.fail(0, "服务器维护中"));
        try {
            // Only requests made after this point are counted, so earlier tests' requests do not
            // change the count.
            int before = StubServer.requests.size();
            Results init = new Results();
            initedGame("1.0.0", init);
            // One-second steps let the delays between tries pass quickly on the main looper's
            // clock.
            Object[] r = init.waitFor(1, Duration.ofSeconds(1));
            assertNotNull("init answered", r);
            assertEquals(0, r[0]);
            assertEquals("服务器维护中", ((JSONObject) r[1]).getString("msg"));
            int tries = 0;
            // Holds the list's lock while walking it, since the server may add requests during the
            // walk.
            synchronized (StubServer.requests) {
                for (StubServer.Request q : StubServer.requests.subList(before, StubServer.requests.size())) {
                    tries += q.path.equals("/api/v1/init") ? 1 : 0;
                }
            }
            assertEquals(5, tries);
        } finally {
            // Restarting the server in finally runs even when an assertion fails, before the next
            // test uses it.
            StubServer.stop();
            StubServer.start();
        }
    }

    /**
     * Builds a one-item order whose amount is a string, "600" in every test here, which the server
     * records as 600.
     */
    static PayOrderInfo order(String cpOrderId, String amount) {
        PayOrderInfo info = new PayOrderInfo();
        info.setCpOrderID(cpOrderId);
        info.setProductName("60钻石");
        info.setProductID("diamond_60");
        info.setAmount(amount);
        info.setRoleID("r1");
        info.setRoleName("角色一");
        info.setServerID("s1");
        info.setServerName("一区");
        info.setProductCount("1");
        return info;
    }

    /** Opens the pay dialog, pays by Alipay: the order is placed and its web pay page shown; returns the order. */
    static JSONObject placeOrderThroughTheDialog(Activity activity, String cpOrderId, Results pay) throws Exception {
        // buy shows a PayDialogFragment tagged "pay"; choosing the rl_buy_alipay row and pressing
        // btn_ok places the order.
        QdSDK.getInstance().buy(activity, order(cpOrderId, "600"), pay);
        shadowOf(Looper.getMainLooper()).idle();
        PayDialogFragment dialog = (PayDialogFragment) activity.getFragmentManager().findFragmentByTag("pay");
        assertNotNull("pay dialog shown", dialog);
        View view = dialog.getView();
        view.findViewById(UIManager.getID(activity, "rl_buy_alipay")).performClick();
        view.findViewById(UIManager.getID(activity, "btn_ok")).performClick();
        long end = System.currentTimeMillis() + 10000;
        Fragment web = null;
        // The web pay page is a child fragment tagged "payweb" that appears only after the order
        // request returns, so it is polled for up to 10 s.
        while (web == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            web = dialog.getChildFragmentManager().findFragmentByTag("payweb");
        }
        assertNotNull("web pay page shown", web);
        // The placed order is found among StubServer's orders by the cp_order_id it was sent with.
        for (JSONObject o : StubServer.orders.values()) {
            if (cpOrderId.equals(o.optString("cp_order_id"))) {
                return o;
            }
        }
        throw new AssertionError("order not placed");
    }

    static void closeWebPage(Activity activity) {
        // Dismissing the child "payweb" fragment does what returning from the pay page does.
        PayDialogFragment dialog = (PayDialogFragment) activity.getFragmentManager().findFragmentByTag("pay");
        ((DialogFragment) dialog.getChildFragmentManager().findFragmentByTag("payweb")).dismiss();
    }

    @Test
    public void unpaidOrderIsQueriedAgainAndReportedNotPaid() throws Exception {
        Activity activity = initedGame("1.0.0", new Results());
        Results pay = new Results();
        JSONObject order = placeOrderThroughTheDialog(activity, "cp-unpaid-1", pay);
        assertFalse(order.getBoolean("paid"));
        assertEquals(600, order.getInt("amount"));
        // Counts requests from here, so the query count covers only what follows leaving the pay
        // page.
        int before = StubServer.requests.size();
        closeWebPage(activity);
        // back from the pay page: the dialog closes and the order is asked for, then again every 10 s
        Object[] last = null;
        long end = System.currentTimeMillis() + 20000;
        // Each pass moves the clock 2 s, so the repeat queries come due quickly; the loop stops
        // once the last code is 10002, or after 20 s.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Thread.sleep(20);
            if (!pay.all.isEmpty() && ((int) pay.all.get(pay.all.size() - 1)[0]) == 10002) {
                break;
            }
        }
        List<Integer> codes = new ArrayList<>();
        for (Object[] r : pay.all) {
            codes.add((Integer) r[0]);
        }
        // The first result the game gets is code 10; code 1 must come later, and code 2 never.
        assertEquals(10, (int) codes.get(0));
        assertTrue(codes.toString(), codes.contains(1));
        assertFalse(codes.contains(2));
        int queries = 0;
        synchronized (StubServer.requests) {
            for (StubServer.Request r : StubServer.requests.subList(before, StubServer.requests.size())) {
                if (r.path.endsWith("/pay/query")) {
                    queries++;
                }
            }
        }
        // The query right after leaving the page plus three repeats make four queries in all.
        assertEquals("first query and three more", 4, queries);
    }

    /**
     * Opens the coupon dialog from tv_coupon_more, waits up to 10 s until a CouponMsgDialog is
     * showing, and presses the given button in it.
     */
    private static void answerCouponDialog(Activity activity, String button) throws Exception {
        View more = ((PayDialogFragment) activity.getFragmentManager().findFragmentByTag("pay")).getView()
                .findViewById(UIManager.getID(activity, "tv_coupon_more"));
        more.performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowDialog.getLatestDialog() instanceof CouponMsgDialog && ShadowDialog.getLatestDialog().isShowing())
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ShadowDialog.getLatestDialog().findViewById(UIManager.getID(activity, button)).performClick();
    }

    @Test
    public void couponBalanceTakenBackBeforePayingIsNotDeducted() throws Exception {
        Activity activity = initedGame("1.0.0", new Results());
        // The suffix keeps accounts apart across runs: a nanoTime of 987654321 gives "cb654321".
        String account = "cb" + System.nanoTime() % 1000000;
        Object[] reg = new Object[1];
        new LoginModel().regist(account, "pw123456", "1", (c, m, u) -> reg[0] = u);
        long end = System.currentTimeMillis() + 10000;
        while (reg[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The registered user becomes the logged-in user, and the account is saved under
        // "lr_userAccount", where the pay flow reads it.
        LoginModel.userInfo = (UserInfo) reg[0];
        SharedPreferenceUtil.savePreference(activity, "lr_userAccount", account);
        // StubServer gives this account a coupon balance of 200.
        SmallSdkEndpoints.balances.put(account, 200);

        Results pay = new Results();
        QdSDK.getInstance().buy(activity, order("cp-coupon-1", "600"), pay);
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the coupon and then refusing it gives the balance back, so nothing may be taken
        // off the 600 order.
        answerCouponDialog(activity, "btn_use_coupon");
        answerCouponDialog(activity, "btn_refuse_coupon");
        PayDialogFragment dialog = (PayDialogFragment) activity.getFragmentManager().findFragmentByTag("pay");
        dialog.getView().findViewById(UIManager.getID(activity, "rl_buy_alipay")).performClick();
        dialog.getView().findViewById(UIManager.getID(activity, "btn_ok")).performClick();
        JSONObject placed = null;
        end = System.currentTimeMillis() + 10000;
        while (placed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            for (JSONObject o : StubServer.orders.values()) {
                placed = "cp-coupon-1".equals(o.optString("cp_order_id")) ? o : placed;
            }
        }
        assertNotNull(placed);
        // The order is placed for the full 600, without the 200 balance.
        assertEquals(600, placed.getInt("pay_money"));
        // leave the pay page: the unpaid order's query ends the pay, and the next pay may start
        end = System.currentTimeMillis() + 10000;
        // The web page appears only after the order request returns, so it is waited for before it
        // is closed.
        while (dialog.getChildFragmentManager().findFragmentByTag("payweb") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        closeWebPage(activity);
        // Waits for four more callbacks than have arrived so far and expects the last of them to
        // be code 10002.
        assertEquals(10002, pay.waitFor(pay.all.size() + 4, Duration.ofSeconds(2))[0]);
    }
}
