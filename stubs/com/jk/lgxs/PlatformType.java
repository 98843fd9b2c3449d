// Stand-in for the share / sign-in SDK (com.jk.lgxs): the platforms a share goes to.
package com.jk.lgxs;

public enum PlatformType {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
