/*
 * Declares an empty ProductCallBack interface that has no methods to implement.
 */
package com.qc.qcsmallsdk.buy.iapi;

public interface ProductCallBack {
}
