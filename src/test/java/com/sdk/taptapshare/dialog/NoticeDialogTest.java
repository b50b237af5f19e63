/*
 * Opens NoticeDialog over an Activity with two notices and checks the list, the page the WebView
 * loads, how survey links are routed, and the VIP button. StubServer is seeded with an account and
 * a paid order for the same openid. The shared preferences hold a QR image URL, the account and
 * the token. The VIP state arrives in the background, so the test polls the main looper until the
 * button turns visible.
 */
package com.sdk.taptapshare.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.jalmezo.master.utils.SharedPreferenceUtil;
import com.sdk.taptapshare.NoticeInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoticeDialogTest {

    /** The board lists the notices, shows the chosen one's page, opens its links, and offers VIP service to a big payer. */
    @Test
    public void boardShowsNoticesLinksAndVipService() throws Exception {
        StubServer.start();
        // The account and the order share openid op-1, which ties the paid order to player1.
        StubServer.accounts.put("player1", new JSONObject().put("user_account", "player1").put("openid", "op-1"));
        StubServer.orders.put("S-vip", new JSONObject().put("order_sn", "S-vip").put("openid", "op-1").put("pay_money", 128800).put("paid", false));
        // markPaid is called after the order is stored with paid false, so the order counts as
        // paid when the board asks.
        StubServer.markPaid("S-vip");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferenceUtil.savePreference(activity, "VipQrCode", "http://127.0.0.1:18089/qr.png");
        SharedPreferenceUtil.savePreference(activity, "user_account", "player1");
        // The token saved here is the one that later appears in survey URLs as token=tok-1.
        SharedPreferenceUtil.savePreference(activity, "user_token", "tok-1");

        NoticeDialog dialog = new NoticeDialog(activity, true);
        dialog.show(Arrays.asList(new NoticeInfo("开服公告", "http://127.0.0.1:18089/notice/1.html"),
                new NoticeInfo("活动公告", "http://127.0.0.1:18089/notice/2.html")));
        // This findViewById takes a resource name string, not an int id.
        WebView page = (WebView) dialog.findViewById("wv_notice_content");
        ListView list = (ListView) dialog.findViewById("list_notice");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("活动公告", list.getAdapter().getItem(1));
        // The first notice's page loads on show, before any row is clicked.
        assertEquals("http://127.0.0.1:18089/notice/1.html", shadowOf(page).getLastLoadedUrl());
        // Clicking row 1 switches the same WebView to the second notice's URL.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals("http://127.0.0.1:18089/notice/2.html", shadowOf(page).getLastLoadedUrl());

        // A survey link opens in the in-app page with the game's id and the user's token.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:18089/survey/7");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewDialog.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/survey/7?app_id=1001&token=tok-1", web.getStringExtra("url"));
        // Building WebviewDialog from the captured intent checks that it loads the url extra into
        // its view, looked up by the name webview.
        WebviewDialog webPage = Robolectric.buildActivity(WebviewDialog.class, web).setup().get();
        assertEquals(web.getStringExtra("url"), shadowOf((WebView) webPage.findViewById(webPage.getResources()
                .getIdentifier("webview", "id", webPage.getPackageName()))).getLastLoadedUrl());
        // A survey link with its own query keeps it and adds the id and token to it.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:18089/survey/7?from=board");
        assertEquals("http://127.0.0.1:18089/survey/7?from=board&app_id=1001&token=tok-1",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // A survey on another host loads in the board, without the user's token.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://survey.example.com/7"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The server says 1288 yuan were paid: the VIP button shows and opens the QR code.
        View vip = dialog.findViewById("iv_notice_service");
        // Polls for up to 10 s of wall time, sleeping and then idling, because the paid amount
        // comes back from the server off the main thread.
        long end = System.currentTimeMillis() + 10000;
        while (vip.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, vip.getVisibility());
        vip.performClick();
        // Clicking the visible VIP button shows a ScanQRCodeDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ScanQRCodeDialog);
    }
}
