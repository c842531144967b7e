package com.valnevel.mlily3.service.entity;

/**
 * Answer of user/get-upload-token.
 */
public class UploadTokenBean extends QiniuTokenBean {
}
