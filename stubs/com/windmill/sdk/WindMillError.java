/* Stand-in for the WindMill ad SDK's error object. */
package com.windmill.sdk;

public class WindMillError {
    public static final int ERROR_INIT = 600100;
    public static final int ERROR_NOT_INIT = 600101;
    public static final int ERROR_PLACEMENT = 600102;
    public static final int ERROR_NOT_READY = 600103;
    private final int errorCode;
    private final String message;

    public WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindMillError{errorCode=" + errorCode + ", message='" + message + "'}";
    }
}
