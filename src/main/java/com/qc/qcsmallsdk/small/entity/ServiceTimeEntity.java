/*
 * Holds one value, the encrypted server time as a string, with a getter only.
 */
package com.qc.qcsmallsdk.small.entity;

public class ServiceTimeEntity {
    //加密后的服务器时间
    private String service_time;

    public String getService_time() {
        return service_time;
    }
}
