/*
 * Network type and operator as integer codes, printed by toString for logging.
 */
package com.qualavel.adlib.apiad.adsdkx.bean.zhangyu;

public class NetWorkInfoBean {
    /**
     * 网络类型
     */
    public int type;

    /**
     * 网络运营商
     */
    public int operator;

    @Override
    public String toString() {
        // For type 1 and operator 2 this yields "networkinfo:{type: 1,operator:2}".
        return "networkinfo:" +
                "{" +
                "type: " + type +
                ",operator:" + operator +
                '}';
    }
}
