/*
 * Holds the Intent extra keys that LoadH5GameActivity reads for its header and target link, the
 * fallback page URL, the log tag, and the domain suffix that incoming links are checked against.
 */
package cn.selvidex.h5.cross2sdk;

/**
 * 常量配置
 */

public class Const {
    public final static String HEADER_TITLE = "loadh5gameactivity_header_title";
    public final static String HEADER_TITLE_SIZE = "loadh5gameactivity_header_title_size";
    public final static String HEADER_HEIGHT = "loadh5gameactivity_header_height";
    public final static String HEADER_GONE = "loadh5gameactivity_header_gone";
    public final static String CHANNEL_LINK = "loadh5gameactivity_channel_link";
    public final static String PLATFORM_LINK = "https://h5.gameportal.example";
    public final static String MAIN = "cross2";
    public static final String DOMAIN = "gameportal.example";
}
