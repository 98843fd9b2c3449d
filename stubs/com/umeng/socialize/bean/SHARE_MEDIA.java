// Stand-in for the UMeng share SDK (com.umeng.socialize): the share types the old client's ShareManager uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * UMeng defines many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
