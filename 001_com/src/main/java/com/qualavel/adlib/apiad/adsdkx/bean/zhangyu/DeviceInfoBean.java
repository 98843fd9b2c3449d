/*
 * Plain public-field holder of device properties: operating system and ROM versions, model,
 * vendor, several identifiers, user agent, screen height and width, and ssid; it has no logic.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

public class DeviceInfoBean {

    public String os;
    public String sys_compiling_time;
    public String os_version;
    public String rom_version;
    public String model;
    public String vendor;
    public String imei;
    public String oaid;
    public String mac;
    public String aaid;
    public String aid;
    public String ua;
    public int height;
    public int width;
    public String ssid;
}
