package com.valnevel.mlily3.service.entity;

/**
 * Upload token for the head image (user/get-upload-token).
 */
public class QiniuTokenBean {

    private String token;
}
