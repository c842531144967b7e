package com.valnevel.mlily3.service.entity;

/**
 * Answer of user-activity/get-app-activity: address of the ad image, empty when there is none.
 */
public class ImageAddressBean {

    private String image_addr;

    public String getImage_addr() {
        return image_addr;
    }
}
