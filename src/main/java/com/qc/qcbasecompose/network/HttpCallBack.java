package com.qc.qcbasecompose.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of a request made through HttpHelper, delivered on the main thread. The "content" of the
 * reply {"ret":..,"msg":..,"content":..} is parsed into T, the type argument of the subclass.
 * ret == 1 calls onSuccess; any other ret, an HTTP error status (code = the status, e.g. 401), a
 * failed request (code -1) or a reply that is not JSON (code -2) calls onError.
 */
public abstract class HttpCallBack<T> {

    public abstract void onSuccess(T data, int code, String msg);

    public void onError(T data, int code, String msg) {
        NetworkLog.v("HttpCallBack", "request error, code: " + code + ", msg: " + msg);
    }

    /** The T of "new HttpCallBack<T>() {...}"; Object when the subclass names none. */
    Type getDataType() {
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
