package com.valnevel.mlily3.service.entity;

/**
 * A config value (org-config): value is "version|force"-style text, url the download address.
 */
public class VersionBean {

    private String value;
    private String url;

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
