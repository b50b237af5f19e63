/*
 * Posts URL-encoded form parameters on a background thread and delivers the UTF-8 response body to
 * an LRMasterHttpCallBack on the main thread. doPost stores the callback and starts the task with
 * the URL and the parameter map. doInBackground sends the body built by prepareParam and makes up
 * to three attempts until a 200 reply is read. onPostExecute hands a body to onResponse and a null
 * to onCancel, and onCancelled sends onCancel after cancellation; both clear callBack, so it is
 * notified at most once.
 */
package com.jalmezo.master.http;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import com.jalmezo.master.callback.LRMasterHttpCallBack;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LRPostRequestAsyTask extends AsyncTask<Object, Void, String> {
    /**
     * Set by doPost before execution and set to null once it has been notified.
     */
    private LRMasterHttpCallBack callBack;

    /**
     * Connect and read timeout per attempt, in milliseconds.
     */
    private static final int TIME_OUT = 15 * 1000;  //超时时间
    private static final int BUFFER_SIZE = 512 * 16;
    private static final String TAG = "task";
    /**
     * Counts attempts made by this instance; never reset, since the task runs only once.
     */
    private int retryCount = 0;//已请求次数
    private static final String SERVLET_POST = "POST";
    /**
     * A limit on total attempts; the loop ends when retryCount reaches 3.
     */
    private static final int MAX_RETRY_TIME = 3;  //最大重新请求数

    /**
     * Each request needs a new instance, because an AsyncTask object can be executed only once.
     */
    public static LRPostRequestAsyTask newInstance() {
        return new LRPostRequestAsyTask();
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    public void doPost(String url, Map<String, Object> requestDataMap,
                       LRMasterHttpCallBack callBack) {

        this.callBack = callBack;
        // A null map is replaced so that prepareParam receives a map and the request is sent with
        // an empty body.
        if (requestDataMap == null) {
            requestDataMap = new HashMap<>();
        }
        Log.e("tag", "请求URL:" + url);
        // execute() uses AsyncTask's default executor, which runs tasks one at a time, so this
        // request can wait behind other tasks started the same way.
        execute(url, requestDataMap);
    }


    /**
     * 参数 1.urlStr 2.请求参数
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    @Override
    protected String doInBackground(Object... params) {
        String resultJson = null;
        // Stops at the first attempt that yields a body or after three attempts.
        while ((resultJson == null) && retryCount < MAX_RETRY_TIME) {
            // Cancellation is noticed only between attempts, not during a blocking read.
            if (isCancelled()) {
                return null;
            }
            HttpURLConnection conn = null;

            try {
                URL url = new URL((String) params[0]);
                conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                // Output must be enabled before getOutputStream can be used to write the body.
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // 开始POST请求
                //请求方式
                conn.setRequestMethod(SERVLET_POST);
                //跟随重定向
                conn.setInstanceFollowRedirects(true);

                conn.setRequestProperty("referer", "http://www.baidu.com");
                conn.setRequestProperty("Charset", "UTF-8");
                // Every header has to be set before connecting; they cannot be changed afterwards.
                conn.connect();
                // params[1] must be a Map, otherwise the cast throws and the attempt counts as
                // failed.
                String paramsStr = prepareParam((Map<String, Object>) params[1]);
                Log.e("tag", "请求参数：" + paramsStr);
                DataOutputStream os = new DataOutputStream(conn.getOutputStream());
                // The body is sent exactly as built; keys and values are percent-encoded in
                // prepareParam.
                os.write(paramsStr.getBytes("UTF-8"));
                os.flush();
                os.close();

                int code = conn.getResponseCode();
                // Only exactly 200 counts as success; any other status leads to another attempt.
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = conn.getInputStream();
                    byte[] data = readStream(inputStream);
                    resultJson = new String(data, "UTF-8");
                    Log.e("tag", "Post请求方式成功，返回数据如下：" + resultJson);
                } else {
                    Log.i("tag", "Post方式请求失败");
                    resultJson = null;
                }
            } catch (ProtocolException e) {
                Log.e("tag", "LrMasterAsyTask-ProtocolException");
                resultJson = null;
            } catch (IOException e) {
                Log.e("tag", "LrMasterAsyTask-IOException");
                resultJson = null;
            } catch (Exception e) {
                Log.e("tag", "LrMasterAsyTask-Exception" + e.toString());
                resultJson = null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // Counted after every attempt, whether it succeeded or failed.
            retryCount++;
        }

        return resultJson;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.e("tag", "onPostExecute:" + callBack + "," + isCancelled());
        // A task cancelled late does not report here. A null result after three failures is
        // reported as onCancel, the same as a cancellation.
        if (callBack != null && !isCancelled()) {
            Log.e("tag", "网络请求:onPostExecute：" + result);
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

    @SuppressWarnings("unchecked")
    private static String prepareParam(Map<String, Object> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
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

    private static String encode(Object s) {
        try {
            // String.valueOf lets any value type be sent; spaces come out as "%20" instead of the
            // form-encoding "+", e.g. "x y" becomes "x%20y".
            return URLEncoder.encode(String.valueOf(s), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    /**
     * 将InputStream读为byte数组,读完后关闭流
     *
     * @return 读到的数据
     */
    private static byte[] readStream(InputStream inputStream) throws IOException {
        // Reads in 1024-byte chunks until read returns -1, then closes the input stream; the whole
        // body is held in memory.
        byte[] buffer = new byte[1024];
        int len = 0;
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
