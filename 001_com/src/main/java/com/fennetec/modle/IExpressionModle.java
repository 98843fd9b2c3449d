/*
 * The set of expression requests, each taking an IGetResultListener that receives the outcome
 * through success or fial. Implementations make the actual calls. The one default method,
 * batchDeleteEmotionCollect, is built on disLikeEmotionCollect: it replaces the success data with
 * fixed text and turns any failure that is not a String into a fixed message. Callers of the batch
 * method therefore get display text back rather than response objects.
 */
package com.fennetec.modle;

import common.support.net.IGetResultListener;

import java.util.List;

/**
 * The expression requests (collects, albums, templates, tags, watermarks, reports); see
 * ExpressionModleImpl for what each listener receives.
 */
public interface IExpressionModle {
    void getEmotionAlbumList(String lastGroupIds, int albumGroupId, boolean isEmotionAlbum, IGetResultListener listener);

    void getEmotionAlbumDetail(long albumId, IGetResultListener listener);

    /**
     * Unlike most methods here, the listener comes first and the page index second;
     * getWatermarkList follows the same order with a page size added.
     */
    void getEmotionCollectList(IGetResultListener listener, int pageIndex);

    void disLikeEmotionCollect(List<Integer> emotionList, IGetResultListener listener);

    void disLikeMadedEmotionCollect(int imgType, List<Integer> imgIdList, IGetResultListener listener);

    void likeEmotionCollect(String imgId, IGetResultListener listener);

    void likeAlbumsCollect(long albumId, IGetResultListener listener);

    void getAlbumsCollect(int pageIndex, IGetResultListener listener);

    void disLikeAlbumCollect(List<Long> albumIdList, IGetResultListener listener);

    void queryRecentlyUsedEmotions(IGetResultListener listener);

    void recordUsedEmotion(String imgId, String imgType, IGetResultListener listener);

    void queryRecommendForAlbumDetail(long albumId, IGetResultListener listener);

    void updateAlbumOrder(List<Long> albumIds, IGetResultListener listener);

    void getExpressionTemplateInfo(long id, IGetResultListener listener);

    void uploadTemplateTags(long id, String imgId, List<String> tags, IGetResultListener listener);

    void deleteTemplateTag(String imgId, List<String> tags, IGetResultListener listener);

    void deleteExpressionTemplate(List<Long> uploadIdList, IGetResultListener listener);

    void getTemplateBuzzWord(IGetResultListener listener);

    void getWatermarkList(IGetResultListener listener, int pageIndex, int pageSize);

    void selectWatermark(IGetResultListener listener, long watermarkId);

    void deleteWatermark(IGetResultListener listener, List<Long> watermarkIds);

    void uploadWatermark(String watermarkText, String styles, IGetResultListener listener);

    void reportExpressionTemplate(long uploadId, int type, int reason, String gifFlag, IGetResultListener listener);

    void getUserTagList(IGetResultListener listener);

    void deleteUserTagList(List<String> list, IGetResultListener listener);

    void rankExpressionTemplate(List<Long> idList, IGetResultListener listener);

    void getExpressionImageInfo(int type, long imgId, IGetResultListener listener);

    void likeExpressionImage(int type, long imgId, IGetResultListener listener);

    void dislikeExpressionImage(int type, long imgId, IGetResultListener listener);

    void detectSensitiveWord(String word, IGetResultListener listener);

    /**
     * Removes the given memes from the user's collection in one request; success gets the text to
     * show the user, fial the failure message.
     */
    default void batchDeleteEmotionCollect(final IGetResultListener listener, List<Integer> imgIds) {
        // This delegates to the implementation's disLikeEmotionCollect, so the request and its
        // threading are whatever that method does; note the argument order is the reverse of the
        // batch method's.
        disLikeEmotionCollect(imgIds, new IGetResultListener() {
            @Override
            public void success(Object data) {
                // listener may be null; the request is still sent and its outcome is ignored.
                if (listener != null) {
                    // The server's success data is discarded, and the listener always receives
                    // this fixed text.
                    listener.success("删除成功");
                }
            }

            @Override
            public void fial(Object data) {
                if (listener != null) {
                    // A String failure from the underlying call is passed through; anything else,
                    // including null or a response object, becomes the default failure text.
                    listener.fial(data instanceof String ? data : "删除收藏失败");
                }
            }
        });
    }
}
