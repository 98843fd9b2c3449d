/*
 * Wraps a static request helper, CQRequestTool, behind the IExpressionModle interface for
 * expression albums, collected emotions, uploaded templates, watermarks, tags and image likes.
 * Every method calls one CQRequestTool method, passing a response class to parse into and an
 * anonymous GET or POST listener. That listener fills request parameters in onParams. Most methods
 * relay onSuccess to the caller's listener.success and onFail to listener.fial. The only shared
 * state is the Context given to the constructor, and about half of the methods use it while the
 * rest use BaseApp.getContext().
 */
package com.fennetec.modle;

import android.content.Context;

import com.fennetec.modle.bean.UploadWatermarkResponse;
import com.fennetec.modle.response.AlbumCollectedResponse;
import com.fennetec.modle.response.BuzzWordResponse;
import com.fennetec.modle.response.EmotionAlbumDetailResponse;
import com.fennetec.modle.response.EmotionAlbumResponse;
import com.fennetec.modle.response.EmotionResponse;
import com.fennetec.modle.response.ExpressionImageInfoResponse;
import com.fennetec.modle.response.GetUserTagResponse;
import com.fennetec.modle.response.SensitiveWordResponse;
import com.fennetec.modle.response.TemplateInfoResponse;
import com.fennetec.modle.response.WatermarkListResponse;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils.OnGetNetDataListener;
import common.support.net.NetUtils.OnPostNetDataListener;
import common.support.utils.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Every method returns void, so callers get results only through the IGetResultListener they pass
 * in. What fial receives on failure differs by method: the message string, the numeric code, or
 * the error object. Callers must handle the payload their method sends.
 */
public class ExpressionModleImpl implements IExpressionModle {

    /**
     * Used only by the template, watermark, report, tag, image and sensitive-word methods; the
     * album and emotion methods pass BaseApp.getContext() instead and never read this field.
     */
    private Context context;

    /**
     * The reference is stored as given and not checked for null, so a null context is handed on to
     * every request that uses the field.
     */
    public ExpressionModleImpl(Context context) {
        this.context = context;
    }

    /**
     * Builds a GET request whose result is parsed into EmotionAlbumResponse. For example,
     * lastGroupIds "a", albumGroupId 0 and isEmotionAlbum true produce lastAlbumIds=a and type=1,
     * with no albumGroup key.
     */
    @Override
    public void getEmotionAlbumList(String lastGroupIds, int albumGroupId,
                                    boolean isEmotionAlbum,
                                    final IGetResultListener listener) {

        CQRequestTool.getEmotionList(BaseApp.getContext(), EmotionAlbumResponse.class,
                new OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {

                        // The caller's string goes in under a different key name, lastAlbumIds,
                        // without checks for null or empty.
                        params.put("lastAlbumIds", lastGroupIds);
                        // The boolean is sent as an integer: true becomes 1 and false becomes 0.
                        params.put("type", isEmotionAlbum ? 1 : 0);
                        // Only a positive group id is sent; 0 or a negative value such as -1
                        // leaves the albumGroup key out of the request entirely.
                        if (albumGroupId > 0) {
                            params.put("albumGroup", albumGroupId);
                        }
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {

                        // With a null listener the request is still made, but its result is
                        // dropped without notice; the same guard appears in every callback below.
                        if (listener != null) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {

                        if (listener != null) {
                            // Only the message text reaches the caller here; the numeric code and
                            // errObject are discarded.
                            listener.fial(msg);
                        }
                    }
                });

    }

    /**
     * The album id goes to the request tool as a direct argument, not through onParams, which
     * returns the params unchanged. The result is parsed into EmotionAlbumDetailResponse, and
     * failures pass the message string.
     */
    @Override
    public void getEmotionAlbumDetail(final long albumId, final IGetResultListener listener) {

        CQRequestTool.getEmotionAlbumDetail(BaseApp.getContext(), EmotionAlbumDetailResponse.class,
                albumId, new OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {

                        if (listener != null) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {

                        if (listener != null) {
                            listener.fial(msg);
                        }

                    }
                });
    }

    /**
     * Takes the listener before the page index, the reverse of getAlbumsCollect. The page index is
     * handed straight to the request tool. The result is parsed into EmotionResponse, the same
     * class used by queryRecentlyUsedEmotions.
     */
    @Override
    public void getEmotionCollectList(final IGetResultListener listener, final int pageIndex) {

        CQRequestTool.getEmotionCollectList(BaseApp.getContext(), EmotionResponse.class, pageIndex,
                new OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {

                        if (listener != null) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {

                        if (listener != null) {
                            listener.fial(msg);
                        }

                    }

                });
    }

    /**
     * Sends a POST whose body map holds the whole id list as one value under imgIdList, so an
     * empty list is still sent as one entry. The response is only checked as a BaseResponse.
     */
    @Override
    public void disLikeEmotionCollect(final List<Integer> emotionList,
                                      final IGetResultListener listener) {

        CQRequestTool.disLikeEmotionCollect(BaseApp.getContext(), BaseResponse.class,
                new OnPostNetDataListener() {
                    // The map arrives as a raw HashMap, so any Object value can be put in without
                    // type checks on the list's contents.
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("imgIdList", emotionList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {

                        if (listener != null) {
                            listener.success(resultObject);
                        }

                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {

                        if (listener != null) {
                            listener.fial(msg);
                        }
                    }
                });
    }

    /**
     * Like disLikeEmotionCollect, but it also sends the image type. Here imgType is an int, while
     * recordUsedEmotion sends a String under the same key.
     */
    @Override
    public void disLikeMadedEmotionCollect(final int imgType, final List<Integer> imgIdList,
                                           final IGetResultListener listener) {

        CQRequestTool.disLikeMadedEmotionCollect(BaseApp.getContext(), BaseResponse.class,
                new OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("imgType", imgType);
                        params.put("imgIdList", imgIdList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {

                        if (listener != null) {
                            listener.success(resultObject);
                        }

                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {

                        if (listener != null) {
                            listener.fial(msg);
                        }
                    }
                });
    }

    /**
     * Posts a single image id as a string. Unlike the other collect calls, a failure is logged and
     * then reported by its numeric code, not its message.
     */
    @Override
    public void likeEmotionCollect(final String imgId, final IGetResultListener listener) {
        CQRequestTool.likeEmotionCollect(BaseApp.getContext(), BaseResponse.class,
                new OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("imgId", imgId);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        if (listener != null) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {
                        // The log line runs before the null check, so failures are recorded even
                        // when no listener was given.
                        Logger.i("LikeEmotion", "code:" + code + ";msg:" + msg);
                        if (listener != null) {
                            // The int code is passed to fial, so a caller can tell failure reasons
                            // apart by code rather than by text.
                            listener.fial(code);
                        }
                    }
                });
    }

    /**
     * Posts one album id as a long under albumId. Failures report the numeric code like
     * likeEmotionCollect does, but without the log line.
     */
    @Override
    public void likeAlbumsCollect(final long albumId, final IGetResultListener listener) {
        CQRequestTool.likeAlbums(BaseApp.getContext(), BaseResponse.class,
                new OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {

                        params.put("albumId", albumId);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        if (listener != null) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {

                        if (listener != null) {
                            listener.fial(code);
                        }
                    }
                });
    }

    /**
     * Takes the page index before the listener. The page index goes to the request tool as an
     * argument, and the result is parsed into AlbumCollectedResponse.
     */
    @Override
    public void getAlbumsCollect(final int pageIndex, final IGetResultListener listener) {

        CQRequestTool.getAlbumCollectList(BaseApp.getContext(), AlbumCollectedResponse.class,
                pageIndex, new OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {

                        if (listener != null) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {

                        if (listener != null) {
                            listener.fial(msg);
                        }

                    }

                });
    }

    /**
     * Posts the album ids as one list value under albumIdList, the same key updateAlbumOrder uses;
     * only the request tool method called tells the two apart.
     */
    @Override
    public void disLikeAlbumCollect(final List<Long> albumIdList,
                                    final IGetResultListener listener) {

        CQRequestTool.disLikeAlbumsCollect(BaseApp.getContext(), BaseResponse.class,
                new OnPostNetDataListener() {
                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("albumIdList", albumIdList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {

                        if (listener != null) {
                            listener.success(resultObject);
                        }

                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {

                        if (listener != null) {
                            listener.fial(msg);
                        }
                    }

                });
    }

    /**
     * A parameterless GET whose result is parsed into EmotionResponse, so the caller can handle it
     * with the same code used for the collected-emotion pages.
     */
    @Override
    public void queryRecentlyUsedEmotions(final IGetResultListener listener) {
        CQRequestTool.queryRecentlyUsedEmotions(BaseApp.getContext(), EmotionResponse.class,
                new OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        if (listener != null) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {

                        if (listener != null) {
                            listener.fial(msg);
                        }

                    }

                });
    }

    /**
     * Posts the image id and type, both as strings; recordEmotionRecentlyUsed on the tool is the
     * endpoint called, not a method named after this one.
     */
    @Override
    public void recordUsedEmotion(final String imgId, final String imgType,
                                  final IGetResultListener listener) {
        CQRequestTool.recordEmotionRecentlyUsed(BaseApp.getContext(), BaseResponse.class,
                new OnPostNetDataListener() {

                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("imgId", imgId);
                        params.put("imgType", imgType);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        if (listener != null) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {
                        if (listener != null) {
                            listener.fial(msg);
                        }
                    }
                });
    }


    /**
     * The album id is a direct argument to the request tool, and the recommendations are parsed
     * into AlbumCollectedResponse, the class used for the collected-album list.
     */
    @Override
    public void queryRecommendForAlbumDetail(final long albumId, final IGetResultListener listener) {
        CQRequestTool.queryRecommendForAlbumDetail(BaseApp.getContext(), AlbumCollectedResponse.class, albumId,
                new OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {

                        if (listener != null) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {
                        if (listener != null) {
                            listener.fial(msg);
                        }
                    }
                });
    }

    /**
     * Sends the ids under albumIdList in the list order the caller built.
     */
    @Override
    public void updateAlbumOrder(final List<Long> albumIds, final IGetResultListener listener) {
        CQRequestTool.updateAlbumOrder(BaseApp.getContext(), BaseResponse.class,
                new OnPostNetDataListener() {

                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("albumIdList", albumIds);
                        return params;
                    }

                    // Both callbacks have empty bodies, so the listener parameter is not read
                    // anywhere in this method.
                    @Override
                    public void onSuccess(Object resultObject) {
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {
                    }
                });
    }

    /**
     * From here on, requests use the stored context field. The template id goes to the tool as an
     * argument and is also added as the GET parameter id, so it appears in both places.
     */
    @Override
    public void getExpressionTemplateInfo(final long id, final IGetResultListener listener) {
        CQRequestTool
                .getExpressionTemplateInfo(context, id, TemplateInfoResponse.class, new OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        params.put("id", id);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        if (null != listener) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {
                        if (null != listener) {
                            // From this method on, failures forward errObject instead of the
                            // message or code, so callers of the template, watermark, tag and
                            // image methods receive that object.
                            listener.fial(errObject);
                        }
                    }
                });
    }

    /**
     * The method parameter id is sent under the key uploadId, next to the tag list and the image
     * id as a string.
     */
    @Override
    public void uploadTemplateTags(final long id, final String imgId, final List<String> tags,
                                   final IGetResultListener listener) {
        CQRequestTool.uploadTemplateTags(context, BaseResponse.class, new OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("uploadId", id);
                params.put("tags", tags);
                params.put("imgId", imgId);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (null != listener) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (null != listener) {
                    listener.fial(errObject);
                }
            }
        });
    }

    /**
     * Posts the image id and the tag list to remove, and the response is read as a BaseResponse.
     */
    @Override
    public void deleteTemplateTag(final String imgId, final List<String> tags,
                                  final IGetResultListener listener) {
        CQRequestTool.deleteTemplateTags(context, BaseResponse.class, new OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("imgId", imgId);
                params.put("tags", tags);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (null != listener) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (null != listener) {
                    listener.fial(errObject);
                }
            }
        });
    }

    /**
     * Posts the list of upload ids under uploadIdList as a single value.
     */
    @Override
    public void deleteExpressionTemplate(final List<Long> uploadIdList,
                                         final IGetResultListener listener) {
        CQRequestTool
                .deleteExpressionTemplate(context, BaseResponse.class, new OnPostNetDataListener() {

                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("uploadIdList", uploadIdList);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object resultObject) {
                        if (null != listener) {
                            listener.success(resultObject);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object errObject) {
                        if (null != listener) {
                            listener.fial(errObject);
                        }
                    }
                });
    }

    /**
     * Requests the buzz-word list with no caller-supplied parameters and parses it into
     * BuzzWordResponse.
     */
    @Override
    public void getTemplateBuzzWord(final IGetResultListener listener) {
        CQRequestTool.getTemplateBuzzWord(context, BuzzWordResponse.class, new OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                return null;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (null != listener) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (null != listener) {
                    listener.fial(errObject);
                }
            }
        });
    }

    /**
     * Puts both paging values in as given; for example, pageIndex 2 and pageSize 20 give page=2
     * and pageSize=20, with no checks on range.
     */
    @Override
    public void getWatermarkList(final IGetResultListener listener, final int pageIndex, final int pageSize) {
        CQRequestTool.getWatermarkList(context, WatermarkListResponse.class, new OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("page", pageIndex);
                params.put("pageSize", pageSize);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (null != listener) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (null != listener) {
                    listener.fial(errObject);
                }
            }
        });
    }

    /**
     * The watermark id goes to the tool as a trailing argument after the listener, and onParams
     * adds nothing to the body. The result is parsed into UploadWatermarkResponse.
     */
    @Override
    public void selectWatermark(final IGetResultListener listener, final long watermarkId) {
        CQRequestTool.selectWatermark(context, UploadWatermarkResponse.class, new OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (null != listener) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (null != listener) {
                    listener.fial(errObject);
                }
            }
        }, watermarkId);
    }

    /**
     * Like selectWatermark, the id list goes to the tool as the last argument, not into the POST
     * map. The response class is again UploadWatermarkResponse.
     */
    @Override
    public void deleteWatermark(final IGetResultListener listener, final List<Long> watermarkIds) {
        CQRequestTool.deleteWatermark(context, UploadWatermarkResponse.class, new OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (null != listener) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (null != listener) {
                    listener.fial(errObject);
                }
            }
        }, watermarkIds);
    }

    /**
     * Parameter names differ from the keys sent: styles goes out as watermarkStyle and
     * watermarkText keeps its name. Both are strings passed without checks.
     */
    @Override
    public void uploadWatermark(final String watermarkText, final String styles, final IGetResultListener listener) {
        CQRequestTool.postWatermarkTemplate(context, UploadWatermarkResponse.class, new OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("watermarkText", watermarkText);
                params.put("watermarkStyle", styles);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (null != listener) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (null != listener) {
                    listener.fial(errObject);
                }
            }
        });
    }

    /**
     * The listener is built first as a local and then handed to the tool along with uploadId. The
     * id therefore reaches the request both as an argument and as the GET parameter id.
     */
    @Override
    public void reportExpressionTemplate(final long uploadId, final int type, final int reason,
                                         final String gifFlag, final IGetResultListener listener) {
        OnGetNetDataListener onGetNetDataListener = new OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                //一般用于get请求传参
                params.put("id", uploadId);
                // Type and reason are sent as plain ints, and their meaning is set by the caller.
                params.put("type", type);
                params.put("reason", reason);
                // The gif flag is a String and goes in as is, with no conversion to a boolean or
                // number.
                params.put("gifFlag", gifFlag);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (listener != null) listener.success(resultObject);
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (listener != null) listener.fial(errObject);
            }

        };
        CQRequestTool.reportExpressionTemplate(context, uploadId, BaseResponse.class, onGetNetDataListener);
    }

    /**
     * Fetches the user's tags with no parameters, parsing them into GetUserTagResponse.
     */
    @Override
    public void getUserTagList(final IGetResultListener listener) {
        OnGetNetDataListener onGetNetDataListener = new OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (null != listener) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (null != listener) {
                    listener.fial(errObject);
                }
            }
        };
        CQRequestTool.getUserTagList(context, GetUserTagResponse.class, onGetNetDataListener);
    }

    /**
     * The tag list goes to the tool as a direct argument; onParams returns the map without adding
     * it.
     */
    @Override
    public void deleteUserTagList(final List<String> list, final IGetResultListener listener) {
        OnPostNetDataListener onPostNetDataListener = new OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (listener != null) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (listener != null) {
                    listener.fial(errObject);
                }
            }
        };
        CQRequestTool.deleteUserTagList(context, list, BaseResponse.class, onPostNetDataListener);
    }

    /**
     * Sends the ids under imgIdList, the same key disLikeEmotionCollect uses. The list order is
     * kept as the caller gave it.
     */
    @Override
    public void rankExpressionTemplate(final List<Long> idList, final IGetResultListener listener) {
        OnPostNetDataListener onPostNetDataListener = new OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("imgIdList", idList);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (listener != null) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (listener != null) {
                    listener.fial(errObject);
                }
            }
        };
        CQRequestTool.rankExpressionTemplate(context, BaseResponse.class, onPostNetDataListener);
    }

    /**
     * Type and imgId are passed to the tool as arguments and are also put in as the GET parameters
     * type and id. The result is parsed into ExpressionImageInfoResponse.
     */
    @Override
    public void getExpressionImageInfo(final int type, final long imgId, final IGetResultListener listener) {
        OnGetNetDataListener onGetNetDataListener = new OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("type", type);
                params.put("id", imgId);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (listener != null) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (listener != null) {
                    listener.fial(errObject);
                }
            }
        };
        CQRequestTool.getExpressionImageInfo(context, type, imgId,
                ExpressionImageInfoResponse.class, onGetNetDataListener);
    }

    /**
     * Same parameters as getExpressionImageInfo, sent through a GET listener. Only the tool method
     * and the BaseResponse result class differ.
     */
    @Override
    public void likeExpressionImage(final int type, final long imgId,
                                    final IGetResultListener listener) {
        OnGetNetDataListener onGetNetDataListener = new OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("type", type);
                params.put("id", imgId);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (listener != null) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (listener != null) {
                    listener.fial(errObject);
                }
            }
        };
        CQRequestTool.likeExpressionImage(context, type, imgId, BaseResponse.class, onGetNetDataListener);
    }

    /**
     * Mirrors likeExpressionImage with the same type and id parameters; only the tool method
     * called is different.
     */
    @Override
    public void dislikeExpressionImage(final int type, final long imgId, final IGetResultListener listener) {
        OnGetNetDataListener onGetNetDataListener = new OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("type", type);
                params.put("id", imgId);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (listener != null) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (listener != null) {
                    listener.fial(errObject);
                }
            }
        };
        CQRequestTool.dislikeExpressionImage(context, type, imgId, BaseResponse.class, onGetNetDataListener);
    }

    /**
     * Sends the word to check as the GET parameter word, and the verdict is parsed into
     * SensitiveWordResponse.
     */
    @Override
    public void detectSensitiveWord(final String word, final IGetResultListener listener) {
        OnGetNetDataListener onGetNetDataListener = new OnGetNetDataListener() {

            @Override
            public HttpParams onParams(HttpParams params) {
                params.put("word", word);
                return params;
            }

            @Override
            public void onSuccess(Object resultObject) {
                if (listener != null) {
                    listener.success(resultObject);
                }
            }

            @Override
            public void onFail(int code, String msg, Object errObject) {
                if (listener != null) {
                    listener.fial(errObject);
                }
            }
        };
        CQRequestTool.detectSensitiveWord(context, SensitiveWordResponse.class, onGetNetDataListener);
    }
}
