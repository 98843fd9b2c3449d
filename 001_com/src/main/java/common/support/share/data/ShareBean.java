/*
 * Serializable holder of a share configuration, carried as data by ShareResponse; no method here
 * reads it.
 */
package common.support.share.data;

import java.io.Serializable;

/**
 * 服务端/H5 下发的分享配置
 */
public class ShareBean implements Serializable {
    /** 分享任务 code */
    public String code;
    public String title;
    public String desc;
    public String icon;
    public String wxUrl;
    public String qqUrl;
    /** 指定分享渠道（PlatformType 名，如 WEIXIN）；为空时弹出渠道面板 */
    public String channel;
}
