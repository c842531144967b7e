package com.valnevel.mlily3.service.entity;

/**
 * Answer of device/get-force-unbind-notice.
 */
public class ForceUnbindNoticeBean {

    private boolean is_notice;
    private String content;

    public boolean isIs_notice() {
        return is_notice;
    }

    public String getContent() {
        return content;
    }
}
