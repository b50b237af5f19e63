/*
 * Callback interface that receives a single result of type T through call.
 */
package com.qc.channeltap;

public interface Callable<T> {
    void call(T result);
}
