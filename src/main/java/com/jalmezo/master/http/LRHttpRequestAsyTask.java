/*
 * Sends a form POST or a plain GET on a background thread and delivers the UTF-8 response body to
 * an LRHttpCallBack on the main thread. doPost passes two arguments (URL and parameter map) and
 * doGET passes a third; doInBackground takes POST when there are at most two. POST bodies come
 * from prepareParam, and some URLs also get an access-token header, in one case read from stored
 * preferences through mContext. Up to three attempts are made; a body goes to onResponse, while a
 * null result or cancellation goes to onCancel, and callBack is then cleared so it fires once at
 * most.
 */
package com.jalmezo.master.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jalmezo.master.utils.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Post/GET请求
 */
public class LRHttpRequestAsyTask extends AsyncTask<Object, Void, String> {
    private LRHttpCallBack callBack;

    /**
     * Connect and read timeout per attempt, in milliseconds.
     */
    private static final int TIME_OUT = 10000;  //超时时间

    /**
     * Counts attempts made by this instance and is never reset, since the task runs only once.
     */
    private int retryCount = 0;//已请求次数
    private static final int MAX_RETRY_TIME = 3;  //最大重新请求数

    /**
     * Set only by doPost; the POST branch reads preferences through it for "/server-role" URLs.
     * doGET leaves it unset, and the GET branch never reads it.
     */
    private Context mContext;

    public static LRHttpRequestAsyTask newInstance() {
        return new LRHttpRequestAsyTask();
    }
    /**
     * Joins encoded key=value pairs with '&' in the map's iteration order, e.g. a=1 and b="x y"
     * give "a=1&b=x%20y" when a comes first. A null value turns into the text "null" through
     * String.valueOf.
     */
    @SuppressWarnings("unchecked")
    private static String prepareParam(Map<String, Object> paramMap) {

        StringBuffer sb = new StringBuffer();
        // An empty map yields an empty request body.
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                String value = String.valueOf(paramMap.get(key));
                // The first pair is written without a leading '&'.
                if (sb.length() < 1) {
                    sb.append(encode(key)).append("=").append(encode(value));
                } else {
                    sb.append("&").append(encode(key)).append("=").append(encode(value));
                }
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            // URLEncoder form-encodes spaces as "+", and this turns them into "%20"; a literal '+'
            // was already encoded as "%2B", so it is not affected.
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * 将InputStream读为byte数组,读完后关闭流
     *
     * @return 读到的数据
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {

        // Reads in 1024-byte chunks until end of stream, then closes the input stream.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            byteArrayOutputStream.write(buffer, 0, len);
        }
        byte[] data = byteArrayOutputStream.toByteArray();
        inputStream.close();
        byteArrayOutputStream.close();
        return data;
    }

    /**
     * Stores both the callback and the context before the task starts, because doInBackground may
     * read preferences through the context.
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    public void doPost(Context context, String url,
                       Map<String, Object> requestDataMap, LRHttpCallBack callBack) {
        this.callBack = callBack;
        this.mContext = context;
        if (requestDataMap == null) {
            requestDataMap = new HashMap<>();
        }
        Log.e("tag", "请求URL:" + url);
        // Only two arguments are passed, which makes doInBackground take the POST branch.
        executeOnExecutor(Executors.newCachedThreadPool(), url, requestDataMap);
    }

    @SuppressLint("NewApi")
    public void doGET(String url, Map<String, Object> requestDataMap,
                      LRHttpCallBack callBack) {
        this.callBack = callBack;
        if (requestDataMap == null) {
            requestDataMap = new HashMap<>();
        }
        // The extra "GET" argument makes params.length 3, which selects the GET branch; that
        // branch requests params[0] as given.
        executeOnExecutor(Executors.newCachedThreadPool(), url, requestDataMap, "GET");
    }

    /**
     * 参数 1.urlStr 2.请求参数 3.参数值可变，判断是否是GET请求
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    @Override
    protected String doInBackground(Object... params) {

        String resultJson = null;

        // Declared outside the loop, so each attempt reassigns it and the finally block
        // disconnects it.
        HttpURLConnection conn = null;

        // Up to three attempts, stopping at the first one that yields a body.
        while (resultJson == null && retryCount < MAX_RETRY_TIME) {

            // Cancellation is checked only between attempts.
            if (isCancelled()) {
                return null;
            }

            try {
                URL url = new URL((String) params[0]);
                conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                // Two parameters means the call came from doPost, and three means doGET.
                if (params.length <= 2) {
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    // 开始POST请求
                    //请求方式
                    conn.setRequestMethod("POST");
                    //跟随重定向
                    conn.setInstanceFollowRedirects(true);
                    conn.setRequestProperty("Charset", "UTF-8");
                    // The header depends on the URL path: "/union_pay" gets a fixed access-token
                    // value, "/server-role" gets the stored user_token only when it is non-empty,
                    // and other URLs get none.
                    if (((String) params[0]).contains("/union_pay")) {
                        conn.setRequestProperty("access-token", "http://www.baidu.com");
                    } else if (((String) params[0]).contains("/server-role")) {
                        if (!TextUtils.isEmpty((String) (SharedPreferenceUtil.getPreference(mContext, "user_token", "")))) {
                            conn.setRequestProperty("access-token", (String) (SharedPreferenceUtil.getPreference(mContext, "user_token", "")));
                        }
                    }
                    // Every header has to be set before this point, because request properties
                    // cannot be changed once the connection is open.
                    conn.connect();
                    String paramsStr = prepareParam((Map<String, Object>) params[1]);
                    Log.e("tag", "Post请求参数：" + paramsStr);
                    DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                    // The body is already percent-encoded ASCII, so its UTF-8 bytes match the
                    // string one for one.
                    os.write(paramsStr.getBytes(StandardCharsets.UTF_8));
                    os.flush();
                    os.close();
                } else {
                    conn.setUseCaches(false);
                    // 开始GET请求
                    //请求方式
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                }

                int code = conn.getResponseCode();
                // Only 200 counts as success; every other status leads to another attempt.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    byte[] data = readStream(inputStream);
                    resultJson = new String(data, StandardCharsets.UTF_8);
                    Log.e("tag", "Post请求方式成功，返回数据如下：" + resultJson);

                } else {
                    Log.e("tag", "Post方式请求失败:" + conn.getResponseCode());
                    resultJson = null;
                }

            } catch (ProtocolException e) {
                Log.e("tag", "LrHttpAsyTask-ProtocolException");
                resultJson = null;
            } catch (IOException e) {
                Log.e("tag", "LrHttpAsyTask-IOException");
                resultJson = null;
            } catch (Exception e) {
                Log.e("tag", "LrHttpAsyTask-Exception" + e.toString());
                resultJson = null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            retryCount++;
        }
        return resultJson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            if (TextUtils.isEmpty(result)) {
                Log.e("tag", "" + result);
            }
        } catch (Exception e) {
        }
        // A task cancelled late does not report here; a null result after three failed attempts is
        // reported through onCancel, the same as a cancellation.
        if (callBack != null && !isCancelled()) {
            if (result != null) {
                callBack.onResponse(result);
            } else {
                callBack.onCancel();
            }

            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e("tag", "onCancelled的callBack不为空");
        if (callBack != null) {
            Log.e("tag", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

}
