// Stand-in for the Inno anti-cheat / device-id SDK (com.inno.innosdk): the start options passed
// to InnoMain.startInno. It holds the settings; the stand-in sends nothing anywhere.
package com.inno.innosdk.pb;

public class Option {
    private boolean bReportJSData = true;
    private String turl;
    private String rurl;

    /**
     * Whether the SDK reports data gathered from web pages.
     */
    public void setbReportJSData(boolean bReportJSData) {
        this.bReportJSData = bReportJSData;
    }

    /**
     * Address the SDK would fetch the device token from.
     */
    public void setTurl(String turl) {
        this.turl = turl;
    }

    /**
     * Address the SDK would report to.
     */
    public void setRurl(String rurl) {
        this.rurl = rurl;
    }

    @Override
    public String toString() {
        return "Option{bReportJSData=" + bReportJSData + ", turl=" + turl + ", rurl=" + rurl + "}";
    }
}
