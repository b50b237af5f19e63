package com.qc.qcbasecompose.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpHelperTest {
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT;

    public static class Item {
        String name;
    }

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        // Test-only paths: the reply is made from the posted "name" and the access-token header.
        StubServer.on("/test/basecompose/echo", r -> "".equals(r.get("name"))
                ? StubServer.fail(0, "no name")
                : StubServer.ok(new JSONObject().put("name", r.get("name") + "/" + r.header("access-token"))));
        StubServer.on("/test/basecompose/expired", r -> new StubServer.Reply(401, "{\"ret\":0,\"msg\":\"token expired\"}"));
    }

    /** [success?, code, msg, data, ranOnMain] of the one callback made. */
    private static Object[] post(String url, Map<String, Object> form, HttpHelper helper) throws Exception {
        AtomicReference<Object[]> result = new AtomicReference<>();
        helper.doPost(url, form, new HttpCallBack<Item>() {
            @Override
            public void onSuccess(Item data, int code, String msg) {
                result.set(new Object[]{true, code, msg, data, Looper.myLooper() == Looper.getMainLooper()});
            }

            @Override
            public void onError(Item data, int code, String msg) {
                super.onError(data, code, msg);
                result.set(new Object[]{false, code, msg, data, Looper.myLooper() == Looper.getMainLooper()});
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private static HttpHelper helper() {
        Map<String, String> heads = new HashMap<>();
        heads.put("access-token", "t-9");
        return new HttpHelper.Builder().setRequestTime(2, true).setHeads(heads).setTime(10L).build();
    }

    @Test
    public void retOneParsesContentIntoTheCallbackTypeOnTheMainThread() throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("name", "ann");
        Object[] r = post(BASE + "/test/basecompose/echo", form, helper());
        assertEquals(true, r[0]);
        assertEquals(1, r[1]);
        assertEquals("ann/t-9", ((Item) r[3]).name);
        assertEquals(true, r[4]);
    }

    @Test
    public void otherRetReachesOnErrorWithRetAndMsg() throws Exception {
        Object[] r = post(BASE + "/test/basecompose/echo", new HashMap<>(), helper());
        assertEquals(false, r[0]);
        assertEquals(0, r[1]);
        assertEquals("no name", r[2]);
        assertEquals(true, r[4]);
    }

    @Test
    public void httpErrorReachesOnErrorWithItsStatus() throws Exception {
        Object[] r = post(BASE + "/test/basecompose/expired", new HashMap<>(), helper());
        assertEquals(false, r[0]);
        assertEquals(401, r[1]);
        assertEquals("token expired", r[2]);
        assertNull(r[3]);
        assertEquals(true, r[4]);
    }

    @Test
    public void unreachableServerReachesOnErrorOnceAfterItsTries() throws Exception {
        Object[] r = post("http://127.0.0.1:1/x", new HashMap<>(), helper());
        assertEquals(false, r[0]);
        assertEquals(-1, r[1]);
        assertTrue(r[4] == Boolean.TRUE);
    }
}
