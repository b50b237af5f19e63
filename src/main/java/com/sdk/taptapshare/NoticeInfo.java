package com.sdk.taptapshare;

/**
 * One entry of the notice board: its title in the list and the page it shows.
 */
public class NoticeInfo {
    private String title;
    private String url;

    public NoticeInfo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
