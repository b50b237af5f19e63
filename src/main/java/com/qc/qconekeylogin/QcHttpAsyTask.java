/*
 * Performs one HTTP request off the main thread and hands the body to a QcHttpCallBack on the main
 * thread. doPost or doGET stores the callback and calls execute, doInBackground makes up to three
 * attempts and stops at the first HTTP 200, and onPostExecute or onCancelled delivers the result
 * once and clears the callback. Each instance runs one request, since AsyncTask allows execute
 * only once, so newInstance gives a fresh task per call.
 */
package com.qc.qconekeylogin;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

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

public class QcHttpAsyTask extends AsyncTask<Object, Void, String> {

    /**
     * Used as both the connect timeout and the read timeout, 50 000 ms.
     */
    private static final int TIME_OUT = 50 * 1000;   // 超时时间
    /**
     * Total attempts, not extra retries: statuses 500, 500, 200 succeed on the third attempt, and
     * three failures give null.
     */
    private static final int MAX_RETRY_TIME = 3;
    private QcHttpCallBack callBack;
    /**
     * Attempts made so far; starts at 0 in each new instance and bounds the loop in
     * doInBackground.
     */
    private int retryCount;
    private Context mContext;

    public static QcHttpAsyTask newInstance() {
        return new QcHttpAsyTask();
    }

    // 拼接为 key=value&key=value 形式
    private static String prepareParam(Map<String, Object> map) {
        StringBuffer stringBuffer = new StringBuffer();
        if (map.isEmpty())
            return "";
        else {
            // Keys and values are URL-encoded in UTF-8 and follow the map's iteration order; {a="x
            // y"} gives a=x+y, and a null value becomes the text null.
            for (String key : map.keySet()) {
                Object value = map.get(key);
                if (stringBuffer.length() < 1) {
                    stringBuffer
                            .append(encode(key)).append("=").append(encode(value));
                } else {
                    stringBuffer
                            .append("&").append(encode(key)).append("=").append(encode(value));
                }
            }
        }
        return stringBuffer.toString();
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the catch only satisfies the checked
     * exception.
     */
    private static String encode(Object s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes it.
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        byte[] data = bos.toByteArray();
        inputStream.close();
        bos.close();
        return data;
    }

    /**
     * params may be any Map, because doInBackground casts it to Map.
     */
    public void doPost(Context context, String url, Map<String, Object> params, QcHttpCallBack callBack) {
        // The callback is stored before execute so onPostExecute and onCancelled can reach it.
        this.callBack = callBack;
        this.mContext = context;
        if (params == null) {
            params = new HashMap<>();
        }
        Log.e("tag", "请求URL:" + url);
        // Passing two arguments selects POST in doInBackground, and the map becomes the form body.
        this.execute(url, params);
    }

    public void doGET(String url, Map<String, Object> params, QcHttpCallBack callBack) {
        this.callBack = callBack;
        if (params == null) {
            params = new HashMap<>();
        }
        // The third argument makes params.length 3, which selects GET. The map is sent as the query.
        this.execute(url, params, "GET");
    }

    @Override
    protected String doInBackground(Object... params) {
        // null means no attempt has succeeded yet, and it is what keeps the loop going.
        String response = null;

        // 进行重试
        while ((response == null) && (retryCount < MAX_RETRY_TIME)) {

            // Checked before each attempt, so cancelling stops further attempts, though one
            // already under way still runs.
            if (isCancelled()) {
                return null;
            }

            HttpURLConnection conn = null;
            try {
                String spec = (String) params[0];
                // Only GET appends the query, joining with & if the URL already has a ?, e.g.
                // /a?x=1 plus y=2 gives /a?x=1&y=2.
                if (params.length > 2) {
                    String query = prepareParam((Map<String, Object>) params[1]);
                    if (!query.isEmpty()) {
                        spec += (spec.contains("?") ? "&" : "?") + query;
                    }
                }
                URL url = new URL(spec);
                conn = (HttpURLConnection)
                        url.openConnection();
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);

                // 两个参数为POST方式，多于两个为GET方式
                if (params.length <= 2) {
                    conn.setDoOutput(true);                // 设置允许使用输出流与输入流
                    conn.setUseCaches(false);        // 设置不使用缓存
                    conn.setRequestMethod("POST");    // 设置为POST方式

                    conn.setInstanceFollowRedirects(true);   // 设置连接可以自动跳转
                    conn.setRequestProperty("Charset", "UTF-8");

                    conn.connect();
                    // 参数
                    String post_data = prepareParam((Map<String, Object>) params[1]);
                    DataOutputStream out = new DataOutputStream(conn
                            .getOutputStream());
                    out.write(post_data.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    out.close();
                } else {
                    conn.setUseCaches(false);        // 设置不使用缓存
                    conn.setRequestMethod("GET");    //设置请求方式
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                }
                //判断HTTP响应码是否为200
                if (conn.getResponseCode() == 200) {
                    InputStream is = conn.getInputStream();
                    byte[] data = readStream(is);
                    response = new String(data, StandardCharsets.UTF_8);
                    Log.e("tag", "Post请求方式成功，返回数据如下："
                            + response);
                } else {
                    Log.e("tag", "Post方式请求失败:" + conn.getResponseCode());
                    response = null;
                }
            } catch (ProtocolException e) {
                response = null;
                Log.e("tag", "LrHttpAsyTask-ProtocolException");
            } catch (IOException e) {
                response = null;
                Log.e("tag", "LrHttpAsyTask-IOException");
            } catch (Exception e) {
                response = null;
                Log.e("tag", "LrHttpAsyTask-Exception" + e.toString());
            } finally {
                // disconnect in finally runs after every attempt, whether it succeeded or failed.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            retryCount++;
        }
        return response;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (TextUtils.isEmpty(result))
            Log.e("tag", "" + result);
        // Runs on the main thread; a null result after all attempts is reported through onCancel,
        // and clearing callBack makes the callback fire at most once.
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
