/*
 * Sends one HTTP request on an AsyncTask background thread and hands the response body to an
 * OaidHttpCallBack on the main thread. doPost or doGET stores the callback and calls execute,
 * which passes the URL and the parameter map to doInBackground; doGET also passes a third argument
 * that marks the request as GET. doInBackground makes up to MAX_RETRY_TIME attempts and stops at
 * the first 200 response. onPostExecute then calls onResponse with the body, or onCancel when no
 * attempt succeeded, and onCancelled calls onCancel after a cancel. The callback field is cleared
 * after its first delivery, so it fires at most once.
 */
package com.draletec;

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
import java.util.Set;

/***
 * 异步发送 POST / GET 请求，失败时最多重试 MAX_RETRY_TIME 次
 *
 */
public class OaidHttpAsyTask extends AsyncTask<Object, Void, String> {
    /**
     * Counts attempts, not retries: with no 200 response, doInBackground opens three connections
     * in total and then returns null.
     */
    private static final int MAX_RETRY_TIME = 3;
    /**
     * In milliseconds. It is applied to both the connect phase and the read phase.
     */
    private static final int TIME_OUT = 10000;

    /**
     * Set by doPost or doGET before execute, and nulled after the first onResponse or onCancel so
     * no second delivery follows.
     */
    private OaidHttpCallBack callBack;
    /**
     * Set only by doPost; doGET leaves it unchanged.
     */
    private Context mContext;
    /**
     * Read and incremented only inside the loop in doInBackground, and never reset. An AsyncTask
     * can execute only once, so each request needs a fresh instance from newInstance.
     */
    private int retryCount = 0;

    public static OaidHttpAsyTask newInstance() {
        return new OaidHttpAsyTask();
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        // Any exception raised while logging is swallowed, so the delivery below still runs.
        try{
            if (TextUtils.isEmpty(result)){
                Log.e("tag",result);
            }
        }catch (Exception e){
        }
        // A null result means every attempt failed or the loop stopped on cancellation, and it is
        // reported as onCancel. An empty string body still counts as a response and goes to
        // onResponse.
        if (callBack != null && !isCancelled()) {
            if (result != null) {
                callBack.onResponse(result);
            }else{
                callBack.onCancel();
            }
            callBack = null;
        }
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e("tag", "onCancelled的callBack不为空");
        // Cancellation reaches the caller through onCancel, the same method used when all attempts
        // fail. The field is cleared so the callback is not invoked twice.
        if (callBack != null) {
            Log.e("tag", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }

    /**
     * Passes exactly two arguments to execute, and doInBackground reads that count as POST. A null
     * map becomes an empty one, so the form body is written as zero bytes.
     */
    public void doPost(Context mContext, String url, Map<String, Object> map, OaidHttpCallBack callback) {
        this.callBack = callback;
        this.mContext = mContext;
        if (map == null) {
            map = new HashMap<>();
        }

        String position = "请求URL:" + url;
        Log.e("tag", position);
        // execute must be called on the main thread, and it throws if this instance has already
        // been executed.
        this.execute(url, map);
    }

    /**
     * Builds "k=v&k=v" from the map's URL-encoded toString forms, in the map's iteration order. For example
     * {a=1, b=x} gives "a=1&b=x". An empty map gives "", and a null value gives "key=null".
     */
    private static String prepareParam(Map<String, Object> paramMap) {
        StringBuffer mString = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            Set<String> keys = paramMap.keySet();
            for (String key : keys) {
                Object value = paramMap.get(key);
                if (mString.length() < 1) {
                    mString.append(encode(key)).append("=").append(encode(value));
                } else {
                    mString.append("&").append(encode(key)).append("=").append(encode(value));
                }
            }
        }
        return mString.toString();
    }

    /**
     * String.valueOf turns null into "null", and UTF-8 form encoding turns "a b" into "a+b". The
     * fallback returns the raw text and is reached only if UTF-8 is reported as unsupported.
     */
    private static String encode(Object s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    //GET请求
    public void doGET(String url, Map<String, Object> map, OaidHttpCallBack callback) {
        // The extra "GET" argument makes objects.length equal 3, and that length is what selects
        // GET in doInBackground; the string's value is never read.
        this.callBack = callback;
        if (map == null) {
            map = new HashMap<>();
        }
        this.execute(url, map, "GET");
    }

    @Override
    protected String doInBackground(Object... objects) {
        URL url;
        String deRes = null;
        // Loops until a body is read or three attempts are used. A failed attempt leaves deRes
        // null and reaches retryCount++, and the next attempt starts with no delay.
        while (deRes == null && retryCount < MAX_RETRY_TIME) {
            // Checked before each attempt, so a cancel prevents further attempts but does not end
            // the attempt already in progress.
            if (isCancelled()) {
                return null;
            }
            HttpURLConnection connection = null;
            try {
                String spec = (String) objects[0];
                // For GET the parameters go into the URL, joined with "&" if the URL already has
                // "?" and with "?" otherwise. For example, "p?x=1" with {a=1} becomes "p?x=1&a=1",
                // and an empty map leaves the URL unchanged.
                if (objects.length > 2) {
                    String query = prepareParam((Map<String, Object>) objects[1]);
                    if (!query.isEmpty()) {
                        spec += (spec.contains("?") ? "&" : "?") + query;
                    }
                }
                // A malformed URL throws MalformedURLException, an IOException, which is caught
                // below and counts as one failed attempt.
                url = new URL(spec);
                connection = (HttpURLConnection) url.openConnection();
                // With 10 s allowed for connecting and 10 s for each blocking read, three slow
                // attempts can hold the task for a minute or longer.
                connection.setConnectTimeout(TIME_OUT);
                connection.setReadTimeout(TIME_OUT);
                // 只传 url 和参数时走 POST，多传一个参数时走 GET
                if (objects.length <= 2) {
                    // The method and doOutput must be set before connect, because they cannot
                    // change once the connection is open; the body is written afterwards through
                    // getOutputStream.
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("POST");
                    connection.setInstanceFollowRedirects(true);//指示是否应为此HttpURLConnection实例遵循协议重定向。
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.connect();
                    // The POST body uses the same prepareParam text that GET puts in the query,
                    // e.g. "a=1&b=x", encoded as UTF-8 bytes.
                    String params = prepareParam((Map<String, Object>) objects[1]);
                    Log.e("tag", "请求参数：" + params);
                    DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                    dataOutputStream.write(params.getBytes(StandardCharsets.UTF_8));
                    dataOutputStream.flush();
                    dataOutputStream.close();
                } else {
                    connection.setUseCaches(false);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Charset", "UTF-8");
                    connection.connect();
                }
                // Only status 200 counts as success. Any other code leaves deRes null, so the loop
                // tries again while attempts remain.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    byte[] datas = readStream(inputStream);
                    // The body is decoded as UTF-8 whatever charset the response declares.
                    deRes = new String(datas, StandardCharsets.UTF_8);

                    Log.e("tag", "Post请求方式成功，返回数据如下：" + deRes);
                } else {
                    Log.e("tag", "Post方式请求失败:" + connection.getResponseCode());
                    deRes = null;
                }
            } catch (ProtocolException e) {
                deRes = null;
                Log.e("tag", "LrHttpAsyTask-ProtocolException");
            } catch (IOException e) {
                deRes = null;
                Log.e("tag", "LrHttpAsyTask-IOException");
            } catch (Exception e) {
                deRes = null;
                Log.e("tag", "LrHttpAsyTask-Exception"+e.toString());
            } finally {
                // Runs after both success and failure, so each attempt releases its connection
                // before the next one opens.
                if (connection != null) {
                    connection.disconnect();
                }
            }
            retryCount++;
        }
        return deRes;
    }


    /**
     * 从流中读取字节数组
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        // Copies the stream 1024 bytes at a time until read returns -1, so the whole body is held
        // in memory. The input stream is closed here rather than by the caller.
        byte[] buffer = new byte[1024];
        int length = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((length = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        byte[] datas = bos.toByteArray();
        inputStream.close();
        bos.close();
        return datas;
    }


}
