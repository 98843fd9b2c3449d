/*
 * String-valued settings for a player deck view node, read and written through plain getters and
 * setters, with flags such as autoPlay kept as strings rather than booleans.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.view;

public class IPlayerDeck2 extends IView {

    /**
     * Default identifier, copied into id so that an instance whose id is never set reports
     * "playerDeck2".
     */
    public static final String idDesc = "playerDeck2";


    private String id = idDesc;
    private String autoPlay;// 是否自动开始播放
    private String showDownload;// 是否显示下载情况
    private String previewStyle;
    private String showProgress;// 是否展示进度条
    private String endType;
    /**
     * Starts as "1", so getPopupwindowType returns "1" unless the setter replaces it; the other
     * settings start as null.
     */
    private String popupwindowType = "1";
    private String endviewStyle;// 播放结束页面样式

    public String getShowDownload() {
        return showDownload;
    }

    public void setShowDownload(String showDownload) {
        this.showDownload = showDownload;
    }

    public String getAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(String autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Overrides IView's id accessors to read and write this class's own id field, so the idDesc
     * default applies here.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getPreviewStyle() {
        return previewStyle;
    }

    public void setPreviewStyle(String previewStyle) {
        this.previewStyle = previewStyle;
    }

    public String getShowProgress() {
        return showProgress;
    }

    public void setShowProgress(String showProgress) {
        this.showProgress = showProgress;
    }

    public String getEndType() {
        return endType;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public String getPopupwindowType() {
        return popupwindowType;
    }

    public void setPopupwindowType(String popupwindowType) {
        this.popupwindowType = popupwindowType;
    }

    public String getEndviewStyle() {
        return endviewStyle;
    }

    public void setEndviewStyle(String endviewStyle) {
        this.endviewStyle = endviewStyle;
    }
}
