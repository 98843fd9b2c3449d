package com.fennetec.ui.album;

/**
 * What a tap in EmotionAlbumShareDialog asks for: a share to one of the platforms, a download of
 * the picture, or a report of it.
 */
public interface IEmotionShareDialog {
    void emotionShareWeiXin();

    void emotionShareQQ();

    void emotionSharePyQ();

    void emotionShareQQZone();

    void emotionShareSina();

    void emotionDownLoad();

    void emotionReport();
}
