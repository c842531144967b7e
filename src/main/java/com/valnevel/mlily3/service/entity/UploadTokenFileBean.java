package com.valnevel.mlily3.service.entity;

/**
 * Answer of user/get-upload-file-token.
 */
public class UploadTokenFileBean {

    private String token;
}
