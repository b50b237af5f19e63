package com.zenbevio.ltap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenbevio.ltap.GameTestSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.StrictMode;

import com.unity3d.player.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.MasterEndpoints;
import stubserver.StubServer;

/** Pay and share, called through Bridge as Unity calls them on the started game activity. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    /** Before the Application is created: its start asks the server for the SDK's config. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        freshProcess();
    }

    /** The small SDK, the channel and its plug-ins are the process's singletons: the next app start makes them anew. */
    @After
    public void endProcess() throws Exception {
        freshProcess();
    }

    @Before
    public void reset() {
        freshGame();
    }

    /** Bridge.Login -> the channel's login dialog -> TapTap sign-in, authorised -> Unity hears the user. */
    static void logIn() throws Exception {
        tapTapAuthorisation().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> has("LRSdkLoginCallback"));
        assertTrue(UnityPlayer.messages.toString(), sent("LRSdkLoginCallback").get(0).getBoolean("success"));
    }

    /** The small-SDK order the channel made for the game's order cpOrderId (through the master order). */
    static JSONObject channelOrder(String cpOrderId) {
        for (JSONObject master : StubServer.orders.values()) {
            if (cpOrderId.equals(master.optString("cp_trade_sn"))) {
                for (JSONObject o : StubServer.orders.values()) {
                    if (master.optString("order_sn").equals(o.optString("cp_order_id"))) {
                        return o;
                    }
                }
            }
        }
        return null;
    }

    /** Bridge.Pay -> master order -> pay dialog, Alipay -> pay order -> web pay page, closed -> order query. */
    static JSONObject payWithAlipay(String cpOrderId, boolean billingPays) throws Exception {
        Bridge.Pay("{\"roleId\":\"r-1\",\"roleName\":\"n1\",\"gameLevel\":\"3\",\"vipLevel\":\"1\",\"zoneId\":\"9\","
                + "\"zoneName\":\"s9\",\"amount\":\"6\",\"productId\":\"p6\",\"productName\":\"60钻石\",\"cpOrderId\":\"" + cpOrderId + "\"}");
        Dialog pay = waitForDialog("rl_buy_alipay");
        view(pay, "rl_buy_alipay").performClick();
        view(pay, "btn_ok").performClick();
        waitFor(() -> channelOrder(cpOrderId) != null);
        JSONObject order = channelOrder(cpOrderId);
        assertEquals(600, order.optInt("amount"));
        assertEquals("10", order.optString("pay_type"));
        waitFor(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog().isShowing());
        if (billingPays) {
            StubServer.markPaid(order.optString("order_sn"));
        }
        ShadowDialog.getLatestDialog().dismiss(); // the player leaves the web pay page
        return order;
    }

    /**
     * Bad JSON is only logged; an order left unpaid fails after the order queries; a paid one reaches Unity with
     * the order's keys and its delivery is acknowledged on the server.
     */
    @Test
    public void payFailsUnpaidAndSucceedsPaid() throws Exception {
        startGame();
        logIn();
        Bridge.Pay("{not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(has("LRSdkPayCallback"));
        assertTrue(ShadowLog.getLogsForTag("[lrsdk]").stream().anyMatch(l -> l.msg.startsWith("Pay parse json error")));

        payWithAlipay("cp-unpaid", false);
        waitFor(() -> has("LRSdkPayCallback"));
        assertEquals(1, sent("LRSdkPayCallback").size());
        assertFalse(sent("LRSdkPayCallback").get(0).getBoolean("success"));
        assertEquals(-1, sent("LRSdkPayCallback").get(0).getInt("errCode"));

        UnityPlayer.messages.clear();
        JSONObject order = payWithAlipay("cp-paid", true);
        waitFor(() -> order.optBoolean("delivered"));
        assertEquals(1, sent("LRSdkPayCallback").size());
        JSONObject paid = sent("LRSdkPayCallback").get(0);
        assertTrue(paid.toString(), paid.getBoolean("success"));
        assertEquals(order.optString("cp_order_id"), paid.getString("key_order_id"));
        assertEquals(order.optString("order_sn"), paid.getString("pay_oid"));
        assertEquals("600", paid.getString("money"));
    }

    /** The game's screenshot is shared: the share intent carries the saved image and targets the chosen client. */
    /** A login the master server cannot verify still answers Unity, with a failure. */
    @Test
    public void loginVerifyFailureReachesUnity() throws Exception {
        startGame();
        StubServer.on("/master/login_verify", r -> new StubServer.Reply(500, "down"));
        try {
            tapTapAuthorisation().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> has("LRSdkLoginCallback"));
            assertFalse(sent("LRSdkLoginCallback").get(0).getBoolean("success"));
        } finally {
            MasterEndpoints.register();
        }
    }

    @Test
    public void screenToShareStartsShareIntent() throws Exception {
        MainActivity game = startGame();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        File shot = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts
        }
        // FileProvider keeps the folders it found first, and each test here has new ones
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        Map<?, ?> providerRoots = (Map<?, ?>) roots.get(null);
        providerRoots.clear();
        // as on Android 7 and later, a file:// link handed to another app ends the app
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            Bridge.ScreenToShare("WX", shot.getPath(), false);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", share.getComponent().getClassName());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app.getPackageName() + ".LRMasterFileProvider", image.getAuthority());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "csgame/" + image.getLastPathSegment()).length() > 0);
        providerRoots.clear();
    }
}
