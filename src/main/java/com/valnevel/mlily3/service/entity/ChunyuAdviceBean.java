package com.valnevel.mlily3.service.entity;

/**
 * Answer of report-daily/get-chunyu-text-by-report: the advice text for a night.
 */
public class ChunyuAdviceBean {

    private String content;

    public String getContent() {
        return content;
    }
}
