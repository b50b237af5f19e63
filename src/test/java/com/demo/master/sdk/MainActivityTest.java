package com.demo.master.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenbevio.ltap.GameTestSupport.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import com.example.mediademo.R;
import com.jalmezo.master.data.EventReporter;
import com.qc.qcloginsdk.dialog.BulletinDialog;
import com.qc.qcloginsdk.dialog.NewChannelLoginDialog;
import com.qc.qcloginsdk.utils.DataUtils;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MasterEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tag")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static int requests(String path) {
        int n = 0;
        synchronized (StubServer.requests) {
            for (StubServer.Request r : StubServer.requests) {
                n += r.path.equals(path) ? 1 : 0;
            }
        }
        return n;
    }

    static boolean enterServerReported() {
        synchronized (MasterEndpoints.roles) {
            for (JSONObject r : MasterEndpoints.roles) {
                if ("123456789".equals(r.optString("role_id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The demo screen inits the SDK, and each of its buttons reaches the SDK. */
    @Test
    public void demoButtonsReachTheSdk() throws Exception {
        signApp();
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> logged("rhsdk初始化成功") && DataUtils.getSdkConfigData() != null);

        // login: the channel's dialog, a quick (guest) account, then the master server's verify
        demo.findViewById(R.id.bt_login).performClick();
        Dialog d = waitForDialog("channel_login_btn");
        view(d, "agreement_btn").performClick();
        click(view(d, "btn_quick_register"));
        click(view(waitForDialog("btn_single"), "btn_single"));
        verifyRealName("110101199001011234");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登录成功："));
        waitFor(() -> enterServerReported());

        // pay: a master order for the 1 yuan product, then the channel's pay screen; leaving it unpaid fails
        demo.findViewById(R.id.bt_pay).performClick();
        Dialog pay = waitForDialog("iv_close");
        boolean ordered = false;
        for (JSONObject o : StubServer.orders.values()) {
            ordered |= o.optInt("money") == 100 && "001".equals(o.optString("commodity_id"));
        }
        assertTrue("master order", ordered);
        click(view(pay, "iv_close"));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));

        // auto login: the channel is read, and the saved account logs in with its token
        int quick = requests("/api/v1/user/quick_login");
        demo.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> requests("/api/v1/user/quick_login") > quick);
        assertTrue(logged("获取到的渠道号："));
        // the demo confirmed its login with the fixed token "123", which the server refuses: the login dialog comes back
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewChannelLoginDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the notice button opens the notice board with the server's notices
        demo.findViewById(R.id.btn_loadVideo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BulletinDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // rewarded video: the show is requested (nothing was loaded before, so nothing more plays)
        demo.findViewById(R.id.btn_showVideo).performClick();
        waitFor(() -> ShadowToast.showedToast("广告播放开始"));
        assertTrue(demo.findViewById(R.id.btn_getOaid).performClick());

        // hidden: the events waiting for their batch go out at once
        EventReporter.getInstance(demo).trackEvent("demo_first");
        waitFor(() -> MasterEndpoints.events.contains("demo_first"));
        Thread.sleep(300);
        EventReporter.getInstance(demo).trackEvent("demo_waiting");
        Thread.sleep(300);
        assertFalse(MasterEndpoints.events.contains("demo_waiting"));
        demo.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        waitFor(() -> MasterEndpoints.events.contains("demo_waiting"));

        // Back asks before quitting; confirmed, the demo closes
        demo.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(demo.isFinishing());
    }

    /** TestActivity opens an empty window. */
    @Test
    @Config(application = android.app.Application.class)
    public void testActivityOpensEmpty() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) test.findViewById(android.R.id.content)).getChildCount());
    }
}
