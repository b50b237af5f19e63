/*
 * Server data from SDK init: notices, app update details, QQ group fields, a channel flag, a VIP
 * QR code, the server time and the real-name state. It has only getters, so other code reads it
 * and never changes it; SmallManager keeps the current instance.
 */
package com.qc.qcsmallsdk.small.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * content of the init reply.
 */
public class InitEntity {
    private String notice;
    private List<NoticeInfo> noticeList;
    private String upDownloadUrl;
    private String upVersion;
    private String upContent;
    private String upContentUrl;
    private String qq_grop_key;
    private String qq_grop;
    private boolean channel_do;
    private String vip_qrcode;
    //服务器时间
    private String time;
    /**
     * Returned as it is, so it may be null; nothing here fills in a default.
     */
    private RealName real_name;

    public String getNotice() {
        return notice;
    }

    public List<NoticeInfo> getNoticeList() {
        // A missing list gives a fresh empty list on each call, so callers can loop without a null
        // check, but items added to that list are not stored.
        return noticeList == null ? new ArrayList<NoticeInfo>() : noticeList;
    }

    public String getUpDownloadUrl() {
        return upDownloadUrl;
    }

    public String getUpVersion() {
        return upVersion;
    }

    public String getUpContent() {
        return upContent;
    }

    public String getUpContentUrl() {
        return upContentUrl;
    }

    public String getQq_grop_key() {
        return qq_grop_key;
    }

    public String getQq_grop() {
        return qq_grop;
    }

    public boolean isChannel_do() {
        return channel_do;
    }

    public String getVip_qrcode() {
        return vip_qrcode;
    }

    public String getTime() {
        return time;
    }

    public RealName getReal_name() {
        return real_name;
    }

    /**
     * state 0: no real-name check; is_realname 1: already verified; adult 0: minor.
     */
    public static class RealName {
        private int state;
        private int is_realname;
        private int adult;

        public int getState() {
            return state;
        }

        public int getIs_realname() {
            return is_realname;
        }

        public int getAdult() {
            return adult;
        }
    }
}
