/*
 * HTTP callback: onResponse with result text, and onCancel with no data.
 */
package com.jalmezo.master.http;

public interface LRHttpCallBack {
    void onResponse(String result);

    void onCancel();
}
