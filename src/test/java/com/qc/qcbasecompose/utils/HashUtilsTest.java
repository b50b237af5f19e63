package com.qc.qcbasecompose.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HashUtilsTest {

    private static String md5Hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    @Test
    public void signIsMd5OfSortedKeyCaretValuePairsThenSecret() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("time", "1700000000");
        params.put("app_id", 7);
        params.put("name", "张三");
        params.put("oaid", null);
        assertEquals(md5Hex("app_id^7name^张三oaid^nulltime^1700000000sec"), HashUtils.getSign(params, "sec"));
    }
}
