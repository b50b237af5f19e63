/*
 * Sends form POSTs and query GETs through one OkHttpClient whose timeouts and headers come from
 * the Builder. Both paths go through send, which retries failures to reach the server on a cloned
 * call. doPost then has handleReply parse the JSON envelope and hands the result to deliver, which
 * posts onSuccess or onError to the main thread. doGet instead passes the caller's BaseCallBack
 * straight to OkHttp, so the caller reads the reply itself.
 */
package com.qc.qcbasecompose.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Form POST / query GET to the SDK server. Built by Builder: setRequestTime(times, retry) sends a
 * request up to "times" times when it fails to reach the server and retry is true (once otherwise),
 * setHeads adds request headers, setTime sets the timeouts in seconds.
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";

    private final OkHttpClient client;
    private final Map<String, String> heads;
    private final int requestTime;

    private HttpHelper(Builder builder) {
        client = new OkHttpClient.Builder()
                .connectTimeout(builder.time, TimeUnit.SECONDS)
                .readTimeout(builder.time, TimeUnit.SECONDS)
                .writeTimeout(builder.time, TimeUnit.SECONDS)
                .build();
        heads = builder.heads;
        // Without retry the count is ignored and each request is sent once. With retry a count
        // below 1 still gives one attempt, e.g. setRequestTime(0, true) sends once,
        // setRequestTime(3, true) up to three times.
        requestTime = builder.retry ? Math.max(1, builder.requestTime) : 1;
    }

    public static class Builder {
        private int requestTime = 1;
        private boolean retry;
        /**
         * The map given to setHeads is kept by reference, and withHeads reads it at send time, so
         * later changes to it reach later requests.
         */
        private Map<String, String> heads = new HashMap<>();
        /**
         * Timeout in seconds, used for connect, read and write alike.
         */
        private long time = 10L;

        public Builder setRequestTime(int requestTime, boolean retry) {
            this.requestTime = requestTime;
            this.retry = retry;
            return this;
        }

        public Builder setHeads(Map<String, String> heads) {
            // A null map keeps the current one, which is an empty map by default.
            if (heads != null) {
                this.heads = heads;
            }
            return this;
        }

        public Builder setTime(long time) {
            this.time = time;
            return this;
        }

        public HttpHelper build() {
            return new HttpHelper(this);
        }
    }

    public <T> void doPost(String url, Map<String, Object> params, final HttpCallBack<T> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each value is sent as its String.valueOf text, e.g. Integer 5 as "5".
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        NetworkLog.v(TAG, "post " + url);
        send(withHeads(new Request.Builder().url(url)).post(form.build()).build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Reached only after every attempt in send has failed; code -1 marks a request
                // that got no reply.
                deliver(callBack, null, -1, "网络请求失败：" + e.getMessage(), false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleReply(response, callBack);
            }
        });
    }

    /**
     * Unlike doPost, nothing is parsed or moved to the main thread here: the BaseCallBack is the
     * OkHttp callback itself, so onResponse runs on the HTTP thread.
     */
    public void doGet(String url, Map<String, Object> params, final BaseCallBack callBack) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url, before anything is
        // sent.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        NetworkLog.v(TAG, "get " + url);
        send(withHeads(new Request.Builder().url(urlBuilder.build())).get().build(), callBack);
    }

    private Request.Builder withHeads(Request.Builder builder) {
        for (Map.Entry<String, String> head : heads.entrySet()) {
            // addHeader appends, so a name already on the builder gets a second value.
            builder.addHeader(head.getKey(), head.getValue());
        }
        return builder;
    }

    /** Enqueues the request; a failure to reach the server is tried again up to requestTime times in all. */
    private void send(Request request, final Callback callback) {
        client.newCall(request).enqueue(new Callback() {
            // Counts attempts for this one request; the same callback object is re-enqueued on
            // each retry, so the count carries over.
            private int times = 1;

            @Override
            public void onFailure(Call call, IOException e) {
                // With requestTime 3, attempts 1 and 2 fail and are tried again, and the third
                // failure goes on to callback.onFailure.
                if (times < requestTime) {
                    times++;
                    NetworkLog.v(TAG, "request failed, try " + times + ": " + e.getMessage());
                    // A Call can run only once, so each retry enqueues a fresh clone.
                    call.clone().enqueue(this);
                } else {
                    callback.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any HTTP status counts as a reply, so error statuses are not retried.
                callback.onResponse(call, response);
            }
        });
    }

    private <T> void handleReply(Response response, HttpCallBack<T> callBack) throws IOException {
        // A response body can be read only once, so it is read here first and kept as text.
        String body = response.body() == null ? "" : response.body().string();
        NetworkLog.v(TAG, "reply " + response.code() + ": " + body);
        int code = response.code();
        String msg = response.message();
        // For a non-2xx status the code is the status itself, e.g. 401, and the server's msg, when
        // the body is a JSON object that has one, replaces the HTTP reason phrase.
        if (!response.isSuccessful()) {
            try {
                JsonObject root = JsonParser.parseString(body).getAsJsonObject();
                if (root.has("msg") && !root.get("msg").isJsonNull()) {
                    msg = root.get("msg").getAsString();
                }
            } catch (Exception ignored) {
            }
            // For an HTTP error the data is always null.
            deliver(callBack, null, code, msg, false);
            return;
        }
        int ret;
        T data = null;
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            // A missing ret counts as 0, which is not success.
            ret = root.has("ret") ? root.get("ret").getAsInt() : 0;
            msg = root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString() : "";
            JsonElement content = root.get("content");
            if (content != null && !content.isJsonNull()) {
                try {
                    // getDataType yields the subclass's type argument, so new
                    // HttpCallBack<List<Foo>>() {...} gets the content as a List<Foo>.
                    data = new Gson().fromJson(content, callBack.getDataType());
                } catch (Exception e) {
                    // A content that doesn't fit T comes as null; ret alone decides the outcome.
                    NetworkLog.v(TAG, "content parse error: " + e.getMessage());
                }
            }
        } catch (Exception e) {
            // The body was not a JSON object, or ret or msg could not be read as a number or text.
            deliver(callBack, null, -2, "数据解析异常", false);
            return;
        }
        // Only ret 1 is success; any other ret reaches onError with that ret as the code and any
        // parsed data still attached.
        deliver(callBack, data, ret, msg, ret == 1);
    }

    private static <T> void deliver(final HttpCallBack<T> callBack, final T data, final int code, final String msg,
                                    final boolean success) {
        // With a null callback the reply is parsed and then dropped.
        if (callBack == null) {
            return;
        }
        // Results are posted to the main looper, whichever OkHttp thread produced them.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onSuccess(data, code, msg);
                } else {
                    callBack.onError(data, code, msg);
                }
            }
        });
    }
}
