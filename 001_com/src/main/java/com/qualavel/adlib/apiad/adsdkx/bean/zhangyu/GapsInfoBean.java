/*
 * Latitude, longitude and timestamp, all stored as float values.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

public class GapsInfoBean {

    public float lat;
    public float lng;
    public float timestamp;

}
