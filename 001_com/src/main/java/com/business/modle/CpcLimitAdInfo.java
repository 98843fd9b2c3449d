/*
 * Plain data holder with public fields and no logic. It describes a CPC ad slot's request flags,
 * package, source and activity type, and a nested Tip holds display texts for each activity step.
 */
package com.business.modle;

public class CpcLimitAdInfo {

    public int unlimitedReq;
    public int isPreload;
    public int holdUnfinishedTask;
    public String scene;
    public String adslotid;
    public String pkgname;
    public String source;
    public String extra;
    public int activity_type;
    public String taskAtn;
    public Tip tips;

    public static class Tip {
        public String active_name;

        public String active_name2;
        public String title_tip;
        public String download_tip;
        public String play_tip;
        public String install_tip;

        public String pkgname;
    }
}
