/*
 * Serializes any object to JSON with a new Gson instance on each call.
 */
package com.jalmezo.master.utils;

import com.google.gson.Gson;

public class JsonUtil {

    /**
     * 对象转json字符串，null转为"{}"
     */
    public static String toStrJson(Object object) {
        if (object == null) {
            return "{}";
        }
        return new Gson().toJson(object);
    }
}
