/*
 * Receives a request's outcome: the reply as text, or its cancellation.
 */
package com.draletec;

//请求回调
public interface OaidHttpCallBack {
    void onResponse(String response);

    void onCancel();
}
