/*
 * A Robolectric test of MyUnityActivity's static helpers as Unity calls them: the system language,
 * the SDK level, and an alipay call whose reply reaches Unity as a JSON message recorded in
 * UnityPlayer.messages.
 */
package com.nortavex.androidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

/**
 * The plain Application is configured, so no app class from the manifest runs before the activity
 * is built.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyUnityActivityTest {

    /** Unity's helpers answer from the device, and alipay answers Unity unpaid with its msgId. */
    @Test
    public void helpersAndUnpaidAlipayReplyReachUnity() throws Exception {
        MyUnityActivity activity = Robolectric.buildActivity(MyUnityActivity.class).setup().get();
        assertSame(activity, UnityPlayer.currentActivity);
        // The default locale is set before the query, so the expected language code does not
        // depend on the machine running the test.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals("zh", MyUnityActivity.getSystemLanguage());
        assertEquals(android.os.Build.VERSION.SDK_INT, MyUnityActivity.getSDKVersion());

        UnityPlayer.messages.clear();
        // The reply comes from another thread, so the test sleeps in 20 ms steps for up to 5 s
        // without idling the looper.
        MyUnityActivity.alipay(7, "out_trade_no=o-7&total_amount=6.00");
        long end = System.currentTimeMillis() + 5000;
        while (UnityPlayer.messages.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Each recorded message is {object, method, payload}.
        String[] sent = UnityPlayer.messages.get(0);
        assertEquals("AndroidMsgReceiver", sent[0]);
        assertEquals("OnAndroidMsg", sent[1]);
        JSONObject reply = new JSONObject(sent[2]);
        assertEquals(7, reply.getInt("msgId"));
        // The reply echoes the msgId 7 passed in, and its param object carries resultStatus 6001.
        assertEquals("6001", reply.getJSONObject("param").getString("resultStatus"));
    }
}
