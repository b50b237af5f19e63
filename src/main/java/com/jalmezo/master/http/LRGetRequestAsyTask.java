/*
 * Runs an HTTP GET on a background thread and hands the response body to an LRMasterHttpCallBack
 * on the main thread. doGET stores the callback and starts the task with the URL, the parameter
 * map and a "GET" marker. doInBackground appends the query string built by createRequestBody,
 * makes up to three attempts and returns the UTF-8 body of a 200 reply, or null. onPostExecute
 * passes a body to onResponse and a null to onCancel, and onCancelled reports onCancel after
 * cancellation; both clear callBack, so the callback is notified at most once per task.
 */
package com.jalmezo.master.http;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jalmezo.master.callback.LRMasterHttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LRGetRequestAsyTask extends AsyncTask<Object, Void, String> {
    /**
     * Set by doGET before execution and cleared once notified; while it is null no further
     * callback is made.
     */
    private LRMasterHttpCallBack callBack;

    /**
     * Used as both the connect and the read timeout, in milliseconds, for each attempt, so with
     * three attempts an unresponsive server can hold the task for several of these waits.
     */
    private static final int TIME_OUT = 15 * 1000;  //超时时间
    private static final int BUFFER_SIZE = 512 * 16;
    private static final String TAG = "task";
    /**
     * Counts attempts made by this instance; it is never reset, which matches AsyncTask allowing
     * only one execution per object.
     */
    private int retryCount = 0;//已请求次数
    /**
     * A limit on total attempts, not extra retries: the loop stops once retryCount reaches 3.
     */
    private static final int MAX_RETRY_TIME = 3;  //最大重新请求数

    /**
     * Each request needs a fresh instance, because an AsyncTask object can be executed only once.
     */
    public static LRGetRequestAsyTask newInstance() {
        return new LRGetRequestAsyTask();
    }

    @SuppressLint("NewApi")
    public void doGET(String url, Map<String, Object> requestDataMap,
                      LRMasterHttpCallBack callBack) {
        // Must be stored before the task starts, since onPostExecute and onCancelled read it on
        // the main thread.
        this.callBack = callBack;
        if (requestDataMap == null) {
            requestDataMap = new HashMap<>();
        }
        // A new cached thread pool is made for this task, so the request does not wait behind
        // tasks queued with execute(); the third argument is passed along, but doInBackground
        // reads only params[0] and params[1].
        executeOnExecutor(Executors.newCachedThreadPool(), url, requestDataMap, "GET");
    }

    /**
     * 参数 1.urlStr 2.请求参数
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    @Override
    protected String doInBackground(Object... params) {
        String resultJson = null;
        // Starting at 0 guarantees the loop condition holds on entry.
        int code = 0;

        // Repeats while no body was read and under three attempts were made. For example, a 500 on
        // attempt 1 and a 200 on attempt 2 returns the second body. A 200 whose body then fails to
        // read also ends the loop, because code is already 200, and the result is null.
        while ((resultJson == null && code != 200) && retryCount < MAX_RETRY_TIME) {
            // Cancellation is noticed only here, between attempts; an attempt already in progress
            // runs to its end or its timeout.
            if (isCancelled()) {
                return null;
            }

            HttpURLConnection conn = null;

            try {
                // params[1] must be a Map, otherwise the cast throws and the attempt counts as
                // failed. An empty map gives a URL ending in "?".
                String url = ((String) params[0]) + "?" + createRequestBody((Map<String, Object>) params[1]);
                // The logged URL includes every parameter value.
                Log.e("tag", "get请求参数：" + url);
                URL requestURL = new URL(url);
                conn = (HttpURLConnection) requestURL.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                conn.setUseCaches(false);
                // 开始GET请求
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.connect();

                // Blocks until the status line arrives, sending the request first if needed.
                code = conn.getResponseCode();
                Log.e("tag", "返回码code:" + code);

                // Only exactly 200 counts as success; any other status, including other 2xx codes,
                // leaves resultJson null and leads to another attempt.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    // readStream also closes the input stream after reading it to the end.
                    byte[] data = readStream(inputStream);
                    resultJson = new String(data, "UTF-8");
                    Log.e("tag", "Get请求返回码code:" + code);
                } else {
                    Log.e("tag", "请求失败:" + code);
                }
            } catch (ProtocolException e) {
                Log.e("cash", "LrMasterAsyTask-ProtocolException");
                resultJson = null;
            } catch (IOException e) {
                Log.e("cash", "LrMasterAsyTask-IOException:" + e.toString());
            } catch (Exception e) {
                Log.e("cash", "LrMasterAsyTask-Exception" + e.toString());
                resultJson = null;
            } finally {
                // Each attempt opens its own connection and releases it here, whether it succeeded
                // or threw.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Counted after every attempt, successful or not.
            retryCount++;
        }

        return resultJson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // The isCancelled check keeps a task cancelled late from reporting twice. A null result,
        // where all attempts failed, goes to onCancel, so callers see failure and cancellation the
        // same way.
        if (callBack != null && !isCancelled()) {
            Log.i("tag", "Execute：" + result);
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
        if (callBack != null) {
            Log.e("tag", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * 按键名排序拼接请求参数
     *
     * @param jsonObject 请求参数
     * @return key=value&key=value 形式的字符串
     */
    public String createRequestBody(Map<String, Object> jsonObject) {
        // Keys are sorted, so {b=2, a=1} yields "a=1&b=2". A null value becomes "", and values
        // are URL-encoded as UTF-8. For an empty map the trailing-'&' trim calls
        // substring(0, -1), which throws, and the catch returns "".
        String paramSb = "";
        try {
            Object[] keys = jsonObject.keySet().toArray();
            // The keys are Strings, so they sort in natural string order and the query string is
            // the same for the same map whatever its iteration order.
            Arrays.sort(keys);
            StringBuffer requestBodySb = new StringBuffer();
            for (Object key : keys) {
                Object rawValue = jsonObject.get(key);
                String value = rawValue == null ? "" : String.valueOf(rawValue);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                // Only values are encoded; keys are appended as they are.
                value = URLEncoder.encode(value, "UTF-8");
                // With a single key no '&' is appended, and below the string is used unchanged.
                if (keys.length == 1) {
                    requestBodySb.append(key).append("=").append(String.valueOf(value));
                } else {
                    requestBodySb.append(key).append("=").append(String.valueOf(value)).append("&");
                }
            }

            if (keys.length == 1) {
                paramSb = requestBodySb.toString();
            } else {
                // Drops the trailing '&', e.g. "a=1&b=2&" becomes "a=1&b=2".
                paramSb = requestBodySb.toString().substring(0, requestBodySb.toString().length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("tag", "请求参数异常：" + e.toString());
        }
        return paramSb;
    }

    /**
     * 将InputStream读为byte数组,读完后关闭流
     *
     * @return 读到的数据
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        // Reads in 1024-byte chunks until read returns -1, collecting all bytes in memory before
        // they are decoded.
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


}
