/*
 * Plain mutable holder for an app key, a member id and is_ine.
 */
package com.brinotia.jb.hybrids.ui.carry;

public class CarryConfig {
    public String app_key = "qujianpanclient";
    public String memberid;
    public int is_ine;
}
