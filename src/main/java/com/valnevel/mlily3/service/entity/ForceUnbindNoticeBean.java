/*
 * Pairs a flag saying whether to show a notice with its text.
 */
package com.valnevel.mlily3.service.entity;

/**
 * Answer of device/get-force-unbind-notice.
 */
public class ForceUnbindNoticeBean {

    private boolean is_notice;
    private String content;
}
