/*
 * Blocking HTTP helpers over HttpURLConnection; like any network call on Android they must run off
 * the main thread. postForm, postJson and get build a request, treat 2xx as success and throw on
 * any other code, with readResponse taking the body from the input or error stream. doRequestPost,
 * used by the analytics classes, works on its own: it posts URL-encoded parameters, tries up to
 * three times, and reports failure as null instead of throwing.
 */
package com.jalmezo.master.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalmezo.master.utils.SharedPreferenceUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 同步 HTTP 客户端（支持 GET 和 POST）
 * 使用 HttpURLConnection
 */
public class HttpSyncClient {

    private static final String TAG = "HttpSyncClient";
    private static final int CONNECT_TIMEOUT = 10_000; // 连接超时：10秒
    private static final int READ_TIMEOUT = 15_000;    // 读取超时：15秒
    /**
     * Total attempts in doRequestPost: 3 means one try and up to two repeats.
     */
    private static final int MAX_RETRY_TIME = 3;

    /**
     * 发送 application/x-www-form-urlencoded 格式的 POST 请求
     *
     * @param url     目标 URL
     * @param params  表单参数（key=value）
     * @param headers 请求头（可为 null）
     * @return 响应内容字符串
     * @throws Exception 请求失败时抛出异常
     */
    public static String postForm(String url,
                                  Map<String, String> params,
                                  Map<String, String> headers) throws Exception {
        // A null or empty map gives an empty body, which is still posted.
        String formData = buildFormData(params);
        return doPost(url, formData, headers, "application/x-www-form-urlencoded");
    }

    /**
     * 发送 application/json 格式的 POST 请求
     *
     * @param url      目标 URL
     * @param jsonBody JSON 字符串
     * @param headers  请求头（可为 null）
     * @return 响应内容字符串
     * @throws Exception 请求失败时抛出异常
     */
    public static String postJson(String url,
                                  String jsonBody,
                                  Map<String, String> headers) throws Exception {
        return doPost(url, jsonBody, headers, "application/json; charset=utf-8");
    }

    /**
     * 发送 GET 请求，将 params 作为 query 参数拼接在 URL 上
     *
     * @param url     基础 URL
     * @param params  查询参数（可为 null）
     * @param headers 请求头（可为 null）
     * @return 响应内容字符串
     * @throws Exception 请求失败时抛出异常
     */
    public static String get(String url,
                             Map<String, String> params,
                             Map<String, String> headers) throws Exception {
        // A null or empty params map leaves the URL unchanged.
        String finalUrl = appendQueryParams(url, params);
        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(finalUrl);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);

            setHeaders(conn, headers);

            // This call sends the request and waits; readResponse calls it again and gets the same
            // stored code.
            int responseCode = conn.getResponseCode();
            String responseBody = readResponse(conn);

            // Non-2xx codes are logged together with the error body, then thrown as
            // RuntimeException.
            if (responseCode >= 200 && responseCode < 300) {
                return responseBody;
            } else {
                Log.w(TAG, "GET 请求失败: " + responseCode + ", response: " + responseBody);
                throw new RuntimeException("HTTP GET failed with code: " + responseCode);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 底层 POST 请求实现
     */
    private static String doPost(String url,
                                 String body,
                                 Map<String, String> headers,
                                 String contentType) throws Exception {
        HttpURLConnection conn = null;
        try {
            URL urlObj = new URL(url);
            conn = (HttpURLConnection) urlObj.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            // Must be set before getOutputStream, which otherwise refuses to give a request body
            // stream.
            conn.setDoOutput(true);
            // Set before setHeaders, so a Content-Type in the caller's headers replaces this one.
            conn.setRequestProperty("Content-Type", contentType);

            setHeaders(conn, headers);

            // Closing the stream completes the body before the response code is read.
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.flush();
            }

            int responseCode = conn.getResponseCode();
            String responseBody = readResponse(conn);

            if (responseCode >= 200 && responseCode < 300) {
                return responseBody;
            } else {
                Log.w(TAG, "POST 请求失败: " + responseCode + ", response: " + responseBody);
                throw new RuntimeException("HTTP POST failed with code: " + responseCode);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 同步 POST 请求，参数以键值对形式上传
     * 失败时最多尝试三次
     *
     * @param context 上下文对象
     * @param url     目标服务器 URL
     * @param params  要上传的参数
     * @return 服务器返回的响应字符串，失败则返回 null
     */
    public static String doRequestPost(Context context, String url, Map<String, Object> params) throws Exception {
        String result = null;
        int retryCount = 0;
        // 重试机制：当结果为空且未达到最大重试次数时继续尝试
        while (result == null && retryCount < MAX_RETRY_TIME) {
            HttpURLConnection conn = null;
            try {
                // 创建 URL 和连接对象
                URL requestUrl = new URL(url);
                // A new connection is made for each attempt; the previous one was disconnected in
                // finally.
                conn = (HttpURLConnection) requestUrl.openConnection();

                // 配置连接参数
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);

                // 设置请求方式和相关属性
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setInstanceFollowRedirects(true);
                // Only a request header; the body's encoding comes from the UTF-8 bytes written
                // below.
                conn.setRequestProperty("Charset", "UTF-8");

                // 添加访问令牌（如果需要）
                if (url.contains("/server-role")
                        && !TextUtils.isEmpty((String) SharedPreferenceUtil.getPreference(context,
                        "user_token", ""))) {
                    // Only URLs containing "/server-role" get the stored user_token, and only when
                    // it is non-empty.
                    conn.setRequestProperty("access-token", (String) SharedPreferenceUtil.getPreference(context,
                            "user_token", ""));
                }

                // 建立连接
                conn.connect();

                // 准备请求参数
                String requestBody = prepareParam(params);
                // Keys and values are appended through their toString() and URL-encoded as UTF-8.
                Log.e("tag", "Post请求参数：" + url + requestBody);

                // 发送请求数据
                DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                out.write(requestBody.getBytes(StandardCharsets.UTF_8));
                out.flush();
                out.close();

                // 处理响应
                int responseCode = conn.getResponseCode();
                // Only exactly 200 counts; other 2xx codes such as 204 are treated as failures and
                // tried again.
                if (responseCode == 200) {
                    // 读取成功响应
                    byte[] responseData = readStream(conn.getInputStream());
                    result = new String(responseData, StandardCharsets.UTF_8);
                    Log.e("tag", "Post请求方式成功，返回数据如下：" + result);
                } else {
                    // 处理错误响应
                    result = null;
                    Log.e("tag", "Post方式请求失败:" + conn.getResponseCode());
                }
            } catch (ProtocolException e) {
                Log.e("tag", "HttpSyncClient-ProtocolException");
                result = null;
            } catch (IOException e) {
                Log.e("tag", "HttpSyncClient-IOException");
                result = null;
            } catch (Exception e) {
                // Every Exception ends this attempt with null and none leaves the loop, so despite
                // the throws clause callers see failure as a null return.
                result = null;
                Log.e("tag", "HttpSyncClient-Exception" + e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            // 重试计数增加
            retryCount++;
        }
        return result;
    }


    /**
     * 读取输入流的数据，返回字节数组
     *
     * @param inputStream 输入流对象
     * @return 包含流数据的字节数组
     * @throws Exception 读取过程中发生异常时抛出
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        // 创建缓冲区和输出流用于读取数据
        byte[] buffer = new byte[1024];
        // Copies in 1024-byte chunks until read returns -1.
        int len = 0;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // 循环读取输入流直到结束
        while ((len = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, len);
        }

        // 获取字节数组并关闭资源
        byte[] result = outputStream.toByteArray();
        inputStream.close();
        outputStream.close();
        return result;
    }


    /**
     * 准备请求参数字符串，将参数集合拼接为 key=value 形式（键和值按 UTF-8 做 URL 编码，空格编码为 %20）
     *
     * @param params 请求参数集合,键为参数名,值为参数值
     * @return 格式化后的参数字符串,如：param1=value1&param2=value2
     */
    private static String prepareParam(Map<String, Object> params) {
        StringBuffer stringBuffer = new StringBuffer();
        // An empty map gives an empty body; a null map throws inside doRequestPost's try, which
        // counts as a failed attempt.
        if (params.isEmpty()) {
            return "";
        } else {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // An empty buffer marks the first pair, which gets no leading "&"; pairs follow
                // the map's iteration order, e.g. event=open&json=%7B%7D.
                if (stringBuffer.length() < 1) {
                    stringBuffer.append(encode(key)).append("=").append(encode(value));
                } else {
                    stringBuffer.append("&").append(encode(key)).append("=").append(encode(value));
                }
            }
            return stringBuffer.toString();
        }
    }

    private static String encode(Object s) {
        try {
            // String.valueOf turns null into "null"; URLEncoder writes a space as "+", which the
            // replace makes "%20", so "a b" becomes "a%20b", while a literal "+" is already "%2B"
            // and is unaffected.
            return URLEncoder.encode(String.valueOf(s), "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback is not expected to run.
            return String.valueOf(s);
        }
    }


    // ========== 工具方法 ==========

    /**
     * 将 Map<String, String> 转换为 x-www-form-urlencoded 格式字符串
     */
    private static String buildFormData(Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                // Unlike encode, spaces stay as "+" here, the usual form encoding.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }
        return sb.toString();
    }

    /**
     * 将 params 拼接到 URL 的 query 参数中
     */
    private static String appendQueryParams(String baseUrl,
                                            Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return baseUrl;
        }
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        if (!baseUrl.contains("?")) {
            urlBuilder.append("?");
        } else if (!baseUrl.endsWith("&") && !baseUrl.endsWith("?")) {
            urlBuilder.append("&");
        }
        urlBuilder.append(buildFormData(params));
        return urlBuilder.toString();
    }

    /**
     * 设置请求头
     */
    private static void setHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // setRequestProperty replaces any earlier value for the same key.
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 读取响应内容（自动选择 InputStream 或 ErrorStream）
     */
    private static String readResponse(HttpURLConnection conn) throws IOException {
        InputStream is = null;
        try {
            int code = conn.getResponseCode();
            // getInputStream throws for codes of 400 and above, so those read the error stream,
            // which may be null when there is no body.
            if (code >= 400) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            if (is == null) {
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks, so a multi-line body comes back joined without them.
                sb.append(line);
            }
            return sb.toString();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {}
            }
        }
    }
}
