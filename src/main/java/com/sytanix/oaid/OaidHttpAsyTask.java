/*
 * Sends one HTTP request off the main thread and reports the text result to an OaidHttpCallBack.
 * doPost and doGET store the callback and pass execute the URL and a params map. Two arguments
 * mean the map is sent as a form POST body, and three mean it is added to the URL as a query.
 * doInBackground tries up to MAX_RETRY_TIME times until a 200 response gives a body. onPostExecute
 * then passes that body to onResponse, or calls onCancel when every try failed. An AsyncTask can
 * be executed only once, so each request needs a fresh instance from newInstance.
 */
package com.sytanix.oaid;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

//网络请求工具类
public class OaidHttpAsyTask extends AsyncTask<Object, Void, String> {
    //请求超时时间
    private static final int TIME_OUT = 10 * 1000;
    //最大重试次数
    private static final int MAX_RETRY_TIME = 3;
    /**
     * Set by doPost or doGET and cleared after the first report, so the callback fires at most
     * once.
     */
    private OaidHttpCallBack callBack;
    /**
     * Starts at 0 and is never reset, so one instance makes at most three attempts in all.
     */
    private int retryCount;
    private Context mContext;

    public static OaidHttpAsyTask newInstance() {
        return new OaidHttpAsyTask();
    }

    /**
     * Joins entries as key=value&key=value in the map's iteration order. For example, {a=1, b=x}
     * gives "a=1&b=x". Keys and values go in as their string form, URL-encoded as UTF-8, and an
     * empty map gives "".
     */
    private static String prepareParam(Map<String, Object> map) {
        StringBuffer sb = new StringBuffer();
        if (map.isEmpty()) {
            return "";
        } else {
            for (String key : map.keySet()) {
                Object value = map.get(key);
                // After the first pair, sb holds at least "=", so every later pair gets the "&"
                // separator.
                if (sb.length() < 1) {
                    sb.append(encode(key)).append("=").append(encode(value));
                } else {
                    sb.append("&").append(encode(key)).append("=").append(encode(value));
                }
            }
            return sb.toString();
        }
    }

    private static String encode(Object s) {
        try {
            // A null value becomes the text "null". UTF-8 is always supported, so the fallback
            // that returns unencoded text is not expected to run.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    /**
     * Reads 1024-byte chunks until read returns -1. For example, 2500 bytes arrive as 1024, 1024
     * and 452. The input stream is closed after reading.
     */
    private static byte[] readStream(InputStream inStream) throws Exception {
        byte[] buffer = new byte[1024];

        int len;
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        while ((len = inStream.read(buffer)) != -1) {
            outSteam.write(buffer, 0, len);
        }

        byte[] data = outSteam.toByteArray();
        inStream.close();
        outSteam.close();
        return data;
    }

    public void doPost(Context context, final String urlStr, Map<String, Object> params, final OaidHttpCallBack callback) {
        this.callBack = callback;
        this.mContext = context;
        Map<String, Object> putData = params;
        // A null map becomes an empty one, so an empty body is posted.
        if (putData == null) {
            putData = new HashMap<>();
        }

        Log.e("tag", "请求URL:" + urlStr);
        this.execute(urlStr, putData);
    }

    public void doGET(final String urlStr, final Map<String, Object> params, final OaidHttpCallBack callback) {
        this.callBack = callback;
        Map<String, Object> putData = params;
        if (params == null) {
            putData = new HashMap<>();
        }
        // The third argument makes three params, which selects the GET branch. Only the count
        // matters; the "GET" value itself is never read. The params map is added to the URL as
        // its query.
        this.execute(urlStr, putData, "GET");
    }

    @Override
    protected String doInBackground(Object... params) {
        String value = null;

        // The loop runs for retryCount 0, 1 and 2. Any 200 response ends it, even one with an
        // empty body, which then reaches onResponse as "".
        while (value == null && this.retryCount < MAX_RETRY_TIME) {
            // Checked before each attempt; returning null after cancellation leads AsyncTask to
            // call onCancelled instead of onPostExecute.
            if (this.isCancelled()) {
                return null;
            }

            HttpURLConnection connection = null;
            try {
                String spec = (String) params[0];
                if (params.length > 2) {
                    String query = prepareParam((Map<String, Object>) params[1]);
                    if (!query.isEmpty()) {
                        spec += (spec.contains("?") ? "&" : "?") + query;
                    }
                }
                URL url = new URL(spec);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(TIME_OUT);
                connection.setReadTimeout(TIME_OUT);
                if (params.length <= 2) {
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.connect();
                    // The body is built after connect and written through getOutputStream. It is
                    // the same key=value form used for queries.
                    String param = prepareParam((Map) params[1]);
                    Log.e("tag", "请求参数：" + param);
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    out.write(param.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    out.close();
                } else {
                    connection.setUseCaches(false);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.connect();
                }

                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // leaves value null and leads to another attempt.
                if (connection.getResponseCode() == 200) {
                    InputStream inputStream = connection.getInputStream();
                    byte[] data = readStream(inputStream);
                    value = new String(data, StandardCharsets.UTF_8);
                    Log.e("tag", "Post请求方式成功，返回数据如下：" + value);
                } else {
                    value = null;
                    Log.e("tag", "Post方式请求失败:" + connection.getResponseCode());
                }
            } catch (ProtocolException e) {
                value = null;
                Log.e("tag", "LrHttpAsyTask-ProtocolException");
            } catch (IOException e) {
                value = null;
                Log.e("tag", "LrHttpAsyTask-IOException");
            } catch (Exception e) {
                value = null;
                Log.e("tag", "LrHttpAsyTask-Exception" + e.toString());
            } finally {
                // Each attempt opens its own connection and releases it here, whether it succeeded
                // or failed.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // Counts every attempt, successful or not.
            ++this.retryCount;
        }

        return value;
    }

    @Override
    protected void onPostExecute(String value) {
        super.onPostExecute(value);

        try {
            // Logs only a null or empty body. The try keeps any exception from the log call from
            // stopping the callback below.
            if (TextUtils.isEmpty(value)) {
                Log.e("tag", value);
            }
        } catch (Exception e) {
        }

        // callBack is null once it has already reported, which stops a second report after
        // onCancelled.
        if (this.callBack != null && !this.isCancelled()) {
            if (value != null) {
                this.callBack.onResponse(value);
            } else {
                this.callBack.onCancel();
            }

            this.callBack = null;
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e("tag", "onCancelled的callBack不为空");
        if (this.callBack != null) {
            Log.e("tag", "网络请求:onCancelled()");
            this.callBack.onCancel();
            this.callBack = null;
        }

    }
}
