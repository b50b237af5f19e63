package com.jalmezo.master.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalmezo.master.entity.pay.LRMasterCpPayInfo;
import com.jalmezo.master.entity.user.LRMasterCpUserInfo;
import com.jalmezo.master.utils.PrivacyUtils;
import com.jalmezo.master.utils.ResourceUtil;
import com.jalmezo.master.utils.ShareUtils;
import com.jalmezo.master.utils.SharedPreferenceUtil;
import com.jalmezo.master.utils.UIUtil;
import com.jalmezo.master.utils.UpdateUtil;
import com.jalmezo.master.callback.LRMasterHttpCallBack;
import com.jalmezo.master.callback.LRMasterQuitCallBack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

import stubserver.MasterEndpoints;
import stubserver.StubServer;

/** The master SDK's screens open when called. */
@RunWith(RobolectricTestRunner.class)
public class MasterScreensTest {

    /**
     * Runs once before any test in the class, so the server is up before the first request is
     * sent.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // The privacy settings, the pay page and the update check below are all served by this
        // server.
        StubServer.start();
    }

    /** Privacy: the settings come from the server, the consent dialog shows, agreeing is stored and finishes. */
    @Test
    public void privacyConsentFromServerSettings() throws Exception {
        // setup() takes the activity through create, start and resume, so dialogs shown on it have
        // a live window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The consent callback only sets this flag, so the last assertion shows whether agreeing
        // reached the callback.
        AtomicBoolean finished = new AtomicBoolean();
        PrivacyUtils.showPrivacyDailog(activity, () -> finished.set(true));
        // The settings fetch finishes off the main thread. If no LRMasterPrivateDialog appears
        // within 20 s, the loop just ends and the assertion after it fails.
        long end = System.currentTimeMillis() + 20000;
        while (!(ShadowDialog.getLatestDialog() instanceof LRMasterPrivateDialog) && System.currentTimeMillis() < end) {
            // Idling runs whatever the fetch posted to the main thread, including the show of the
            // dialog.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LRMasterPrivateDialog && dialog.isShowing());
        // The stored privacy URL must point at the local server, which shows the settings were
        // taken from its answer.
        assertTrue(String.valueOf(SharedPreferenceUtil.getPreference(activity, "privacy_url", "")).startsWith("http://127.0.0.1:"));
        ((Button) dialog.findViewById(ResourceUtil.getId(activity, "btn_agree"))).performClick();
        // The click's follow-up work is posted to the main thread, so it must run before the
        // stored flag and the callback are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The stored value is boxed, so it is compared with true through assertEquals rather than
        // assertTrue.
        assertEquals(true, SharedPreferenceUtil.getPreference(activity, "lr_agree_protocol", false));
        assertTrue(finished.get());
    }

    /**
     * Each master dialog can be built and shown on its own, followed by the policy dialog and the
     * default quit dialog.
     */
    @Test
    public void masterDialogsOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the role name and id are set; that is enough user info for the pay-type dialog to
        // build.
        LRMasterCpUserInfo.Builder builder = new LRMasterCpUserInfo.Builder();
        builder.setRoleName("n1").setRoleId("r1");
        LRMasterCpPayInfo payInfo = new LRMasterCpPayInfo();
        payInfo.setCpUserInfo(builder.build());
        payInfo.setAmount("6");
        payInfo.setProductName("60钻石");
        // One instance of each dialog, all on the same activity.
        Dialog[] dialogs = {
                new LRMasterInitFailDialog(activity, "初始化失败"),
                new LRMasterWebviewDialog(activity, "http://127.0.0.1:18089/master/page/1001/privacy"),
                new LRMasterShareDialog(activity),
                new LRMasterDialog(activity, payInfo, "20"),
                new LRMasterLoginDialog(activity),
        };
        // Each dialog is shown, checked and dismissed before the next one is shown, so each
        // isShowing check concerns that dialog alone.
        for (Dialog d : dialogs) {
            d.show();
            shadowOf(Looper.getMainLooper()).idle();
            // The dialog's simple class name is the failure message, so a failure names the dialog
            // that did not show.
            assertTrue(d.getClass().getSimpleName(), d.isShowing());
            d.dismiss();
        }
        LRMasterShowPrivacyDialog policy = new LRMasterShowPrivacyDialog(activity);
        // The policy dialog is opened through its show(int) overload with 2 rather than the plain
        // show().
        policy.show(2);
        assertTrue(policy.isShowing());
        // the default quit dialog (no channel quit UI): confirming quits
        AtomicBoolean quit = new AtomicBoolean();
        // Only quit() records anything, so the final assertion tells a confirm apart from a
        // cancel.
        UIUtil.showDefaultQuit(activity, new LRMasterQuitCallBack() {
            public void quit() { quit.set(true); }
            public void cancel() { }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive-button click posts its work to the main thread, so the looper is idled
        // before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quit.get());
    }

    /** The pay-type dialog's Alipay row opens the master pay page for the order; a share pop-up icon starts the share. */
    @Test
    public void payTypeRowOpensPayPageAndShareIconShares() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LRMasterCpPayInfo payInfo = new LRMasterCpPayInfo();
        // The pay page needs only the role id from the user info, together with the order id and
        // amount set below.
        payInfo.setCpUserInfo(new LRMasterCpUserInfo.Builder().setRoleId("r1").build());
        payInfo.setCpOrderId("cp-9");
        payInfo.setAmount("6");
        LRMasterDialog payType = new LRMasterDialog(activity, payInfo, "20");
        payType.show();
        // The click opens the pay page as a new dialog, which becomes ShadowDialog's latest.
        payType.findViewById(ResourceUtil.getId(activity, "rl_zfb")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof LRMasterWebviewDialog);
        // The WebView shadow records the URL the dialog last loaded, so the request is read
        // without any network call.
        String url = shadowOf((WebView) page.findViewById(ResourceUtil.getId(activity, "webview"))).getLastLoadedUrl();
        // Each parameter is matched with '&' on both sides, so app_order_id and pay_type are whole
        // values in the middle of the query. For example, pay_type=50 would not match
        // "&pay_type=5&". The URL itself is the failure message.
        assertTrue(url, url.startsWith("http://127.0.0.1:18089/master/pay?") && url.contains("&app_order_id=cp-9&")
                && url.contains("&pay_type=5&"));

        // The share call only shows a pop-up of targets; nothing is sent until an icon is clicked.
        ShareUtils.ydShareText(activity, "来玩");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The img_wx icon must start an ACTION_SEND intent whose EXTRA_TEXT is the shared text.
        popup.getContentView().findViewById(ResourceUtil.getId(activity, "img_wx")).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("来玩", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** UpdateUtil offers the server's package when its version is above the app's. */
    @Test
    public void updateCheckOffersNewerPackage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] url = new String[1];
        AtomicBoolean answered = new AtomicBoolean();
        // 84 makes the server report a version above the app's own, so the check offers a package.
        MasterEndpoints.latestVersion = 84;
        try {
            // The check answers asynchronously through onResponse with the package URL; onCancel
            // records nothing.
            UpdateUtil.checkUpdate(activity, "游戏更新", new LRMasterHttpCallBack() {
                @Override
                public void onResponse(String response) {
                    // A one-element array lets the anonymous callback write a result the test can
                    // read afterwards.
                    url[0] = response;
                    answered.set(true);
                }

                @Override
                public void onCancel() {
                }
            });
            // The loop polls for up to 20 s; if no answer comes, url[0] stays null and the final
            // assertion fails with "null" as its message.
            long end = System.currentTimeMillis() + 20000;
            while (!answered.get() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            // The reset sits in finally, so a failed wait does not leave later tests seeing a
            // newer version on the server.
            MasterEndpoints.latestVersion = 0;
        }
        // The URL must end with the file name of version 84, which ties the offered package to the
        // version the server reported.
        assertTrue(url[0], url[0] != null && url[0].endsWith("game_84.apk"));
    }
}
