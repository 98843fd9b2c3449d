/*
 * Plain public-field holder of an app's name, package name and version.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

/**
 * 应用信息
 */
public class AppInfoBean {

    public String name;
    public String package_name;
    public String version;
}
