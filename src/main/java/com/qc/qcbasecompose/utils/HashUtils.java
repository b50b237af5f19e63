package com.qc.qcbasecompose.utils;

import com.draletec.DemoHelper;

import java.util.Map;

/**
 * Request signing for the SDK servers: sign = md5(key1^value1key2^value2...secret), keys sorted,
 * lowercase hex; the signing com.draletec.DemoHelper does for its own request.
 */
public class HashUtils {
    public static String getSign(Map<String, Object> params, String secret) {
        return DemoHelper.getSign(params, secret);
    }

    public static String md5(final String str) {
        return DemoHelper.md5(str);
    }
}
