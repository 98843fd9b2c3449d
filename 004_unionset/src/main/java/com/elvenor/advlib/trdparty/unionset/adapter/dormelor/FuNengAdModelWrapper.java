/*
 * Exposes a com.fn.sdk ad object through IDspAppInfoWrapper. Only FnFlowData feed ads yield
 * content. Title, description, images, landing URL, video URL, icon, app name and interaction type
 * are read by walking fields reflectively, mostly views → L → a, down to a JSONObject and picking
 * keys from its "creative" object. Any failure is swallowed and the getter's empty default ("" , 0
 * or an empty list) is returned. FnRewardAd is only recognised through isRewardVideo, and most
 * remaining getters return fixed empty or zero values. generateAdID hashes the title, description
 * and image list read through these getters, and destroyActivity releases the feed ad.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.dormelor;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.api.reward.FnRewardAd;
import com.elvenor.advlib.__remote__.core.proto.utils.APKUtils;
import com.elvenor.advlib.__remote__.core.proto.utils.StringUtils;
import com.elvenor.advlib.core.IDspAppInfoWrapper;
import com.elvenor.advlib.util.Utils;
import com.elvenor.advlib.util.reflect.Reflect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuNengAdModelWrapper implements IDspAppInfoWrapper {
    /**
     * Assigned once by the constructor and may be null, in which case every instanceof check is
     * false and all getters return their defaults.
     */
    private Object mAdModel = null;
    public static final String AD_LOGO_URL = "";

    public FuNengAdModelWrapper(Object adModel) {
        this.mAdModel = adModel;
    }

    @Override
    public Object getAdModel() {
        return mAdModel;
    }

    @Override
    public boolean isFilterSDK() {
        return false;
    }

    @Override
    public boolean isNative() {
        return mAdModel instanceof FnFlowData;
    }

    @Override
    public boolean isSplash() {
        return false;
    }

    public boolean isRewardVideo() {
        return mAdModel instanceof FnRewardAd;
    }

    @Override
    public int getPrice() {
        try {
            if (mAdModel instanceof FnFlowData) {
                //目测赋能并没有ecpm
            }
        } catch (Throwable ignore) {
        }
        return 0;
    }

    @Override
    public String getTitle() {
        String title = "";
        if (mAdModel instanceof FnFlowData) {
            try {
                // The primary title source is views.c.m.d field "M". If that object exists but
                // lacks "txt", optString yields "" and the fallback below is not tried. Only a
                // thrown error, such as a missing field or a bad cast, triggers the fallback.
                JSONObject object = (JSONObject) Reflect.on(mAdModel).field("views")
                        .field("c").field("m").field("d").get("M");
                title = object.optString("txt");
            } catch (Throwable ignore) {
                // fall back to the product name when the first layout cannot be read
                try {
                    // The fallback reads views.b.adBaseInfo.productName. If this also throws, the
                    // title stays empty.
                    title = (String) Reflect.on(mAdModel).field("views")
                            .field("b").field("adBaseInfo").get("productName");
                } catch (Throwable ignored) {
                }
            }
        }
        return title;
    }

    @Override
    public String getDes() {
        String des = "";
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject object = (JSONObject) Reflect.on(mAdModel).field("views")
                        .field("L").get("a");
                // A missing "creative" makes optJSONObject return null. The resulting
                // NullPointerException is caught and the description stays empty.
                des = object.optJSONObject("creative").optString("description");
            } catch (Throwable ignore) {
            }
        }
        return des;
    }

    @Override
    @NonNull
    public List<String> getImageList() {
        // Never returns null, matching @NonNull. Non-feed models get an empty list.
        List<String> resultUrlList = new ArrayList<>();

        if (mAdModel instanceof FnFlowData) {
            try {
                // URLs are collected into a separate list and copied only after the loop finishes.
                // If any element fails, for example because it is not a JSONObject, the whole list
                // is discarded and an empty result is returned, never a partial one.
                List<String> imageList = new ArrayList<>();
                JSONObject object = (JSONObject) Reflect.on(mAdModel).field("views")
                        .field("L").get("a");
                JSONArray listImage = object.optJSONObject("creative").optJSONArray("image");

                if (listImage != null && listImage.length() > 0) {
                    for (int i = 0; i < listImage.length(); i++) {
                        // An image entry without "url" contributes an empty string rather than
                        // being skipped.
                        String imgUrl = ((JSONObject) listImage.get(i)).optString("url");
                        imageList.add(imgUrl);
                    }
                }

                resultUrlList.addAll(imageList);
            } catch (Throwable ignore) {
            }
        }
        return resultUrlList;
    }

    @Override
    public int convertMaterialType() {
        return 0;
    }

    @Override
    public void bindDownloadListener(@NonNull AppDownloadListener downloadListener) {
        //赋能没有相关操作
    }

    @Override
    public String getDspRequestID() {
        return "";
    }

    @Override
    public String generateAdID() {
        String adId = "";
        if (mAdModel instanceof FnFlowData) {
            FnFlowData nativeAdData = (FnFlowData) mAdModel;
            FuNengAdModelWrapper wrapper = new FuNengAdModelWrapper(nativeAdData);
            StringBuilder sb = new StringBuilder();
            // The ID depends only on title, description and image list. Two feed ads with
            // identical values for all three produce the same MD5.
            sb.append(wrapper.getTitle())
                    .append(wrapper.getDes())
                    .append(StringUtils.splitList(wrapper.getImageList()));
            String s = sb.toString();
            // getBytes uses the platform default charset, so the hash is over that encoding of the
            // text.
            byte[] bytes = s.getBytes();
            adId = StringUtils.byteMD5(bytes, 0, bytes.length);
        } else {
            // Non-feed models use their hashCode as a decimal string. A null model gives an empty
            // ID.
            adId = mAdModel != null ? String.valueOf(mAdModel.hashCode()) : "";
        }
        return adId;
    }

    @Override
    public Pair<Integer, Integer> getPicSize() {
        return null;
    }

    @Override
    public int getInteractionType() {
        int interactionType = 0;
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject object = (JSONObject) Reflect.on(mAdModel).field("views")
                        .field("L").get("a");
                interactionType = object.optJSONObject("creative").optInt("interaction_type");
                // The creative's interaction_type 3 maps to 1 and every other value, including a
                // missing key read as 0, maps to 2. Only a thrown error leaves the result at 0.
                interactionType = interactionType == 3 ? 1 : 2;
            } catch (Throwable ignore) {
            }
        }
        return interactionType;
    }

    @Override
    public String getAdLogoUrl() {
        return AD_LOGO_URL;
    }

    @Override
    public int getEcpmLevel() {
        return 0;
    }

    @Override
    public String getLandPageUrl() {
        String url = "";
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject object = (JSONObject) Reflect.on(mAdModel).field("views")
                        .field("L").get("a");
                // Both nested objects must exist. A missing "creative" or "dynamic_creative"
                // throws, the error is caught, and the URL stays empty.
                url = object.optJSONObject("creative")
                        .optJSONObject("dynamic_creative").optString("target_url");
            } catch (Throwable ignore) {
            }
        }
        return url;
    }

    @Override
    public String getVideoUrl() {
        String videoUrl = "";
        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject object = (JSONObject) Reflect.on(mAdModel).field("views")
                        .field("L").get("a");
                videoUrl = object.optJSONObject("creative")
                        .optJSONObject("video").optString("video_url");
            } catch (Throwable ignore) {
            }
        }
        return videoUrl;
    }

    @Override
    public String getAppIconUrl() {
        String appIconUrl = "";

        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject object = (JSONObject) Reflect.on(mAdModel).field("views")
                        .field("L").get("a");
                appIconUrl = object.optJSONObject("creative").optString("icon");
            } catch (Throwable ignore) {
            }
        }
        return appIconUrl;
    }

    @Override
    public String getAppName() {
        String appName = "";

        if (mAdModel instanceof FnFlowData) {
            try {
                JSONObject object = (JSONObject) Reflect.on(mAdModel).field("views")
                        .field("L").get("a");
                appName = object.optJSONObject("creative").optString("source");
            } catch (Throwable ignore) {
            }
        }
        return appName;
    }

    @Override
    public String getAppPackageName() {
        String pkgName = "";
        if (!APKUtils.checkIsValidPackageName(pkgName)) {
            return "";
        }
        return pkgName;
    }

    @Override
    public String getDeepLink() {
        return "";
    }

    @Override
    public int getPutType() {
        // Put type is computed by Utils from this wrapper's own getters.
        return Utils.getPutType(this);
    }

    @Override
    public String getDownloadUrl() {
        return "";
    }

    @Override
    public String getAuthorName() {
        return "";
    }

    @Override
    public String getMarketLink() {
        return "";
    }

    @Override
    public String getVideoCoverImage() {
        return "";
    }

    /**
     * Called from the convertor's feed close handler. Only FnFlowData models are destroyed, and
     * any error from onDestroy is swallowed.
     */
    public void destroyActivity() {
        try {
            if (mAdModel instanceof FnFlowData) {
                FnFlowData nativeADData = (FnFlowData) mAdModel;
                if (nativeADData != null) {
                    nativeADData.onDestroy();
                }
            }
        } catch (Throwable e) {
        }
    }
}
