/*
 * Maps an ad placement to the ad unit to use for a given channel through a three-level lookup:
 * placement type to a SparseArray keyed by code, then to a list of AdeliceObj, each pairing a
 * channel number with a place id from AdPlaceId. The constructor, reached through initStance(),
 * registers twelve types with one code each, and getAdPlaceObj walks type, then code, then
 * channel. A lookup only succeeds for the exact type and code pair that was registered, so the
 * second argument must match the code passed to registeredAdPlace for that type.
 */
package com.qualavel.client.adsdk.adcore;

import android.util.SparseArray;

import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AdPlaceManager {

    /**
     * Keyed by placement type; each SparseArray value holds exactly one code, because
     * registeredAdPlace builds a fresh one on every call.
     */
    Map<Integer, SparseArray<List<AdeliceObj>>> map;

    private static volatile AdPlaceManager adPlaceManager;

    private AdPlaceManager() {
        Logger.d("AdPlace", "init ad place id");
        map = new HashMap<>();
        registeredAdPlace(2, 2);
        registeredAdPlace(6, 1);
        registeredAdPlace(4, 3);
        registeredAdPlace(9, 2);
        registeredAdPlace(0, 1);
        registeredAdPlace(7, 2);
        registeredAdPlace(8, 1);
        registeredAdPlace(3, 1);
        registeredAdPlace(1, 1);
        registeredAdPlace(5, 1);
        registeredAdPlace(11, 1);
        registeredAdPlace(10, 2);
    }

    /**
     * Double-checked locking on the volatile field, so the fully built table is visible to every
     * thread that receives the instance.
     */
    public static AdPlaceManager initStance() {
        if (adPlaceManager == null) {
            synchronized (AdPlaceManager.class) {
                if (adPlaceManager == null) {
                    adPlaceManager = new AdPlaceManager();
                }
            }
        }
        return adPlaceManager;
    }

    /**
     * @param type 哪里使用
     * @param order 广告渠道
     */
    public AdeliceObj getAdPlaceObj(int type, int code, int order) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        // Example: getAdPlaceObj(4, 3, 5) finds type 4, then code 3, and returns the entry holding
        // YOUDAO_BIGWHEEL_GOLD_PATCH; getAdPlaceObj(4, 1, 5) returns null because type 4 was
        // registered only under code 3.
        if (map.containsKey(type)) {
            SparseArray<List<AdeliceObj>> sparseArray = map.get(type);
            if (sparseArray == null || sparseArray.size() <= 0) {
                return null;
            }
            List<AdeliceObj> adObjs = sparseArray.get(code);
            if (adObjs == null || adObjs.isEmpty()) {
                return null;
            }
            // Returns the first entry whose channel equals order; each list holds a channel at
            // most once, so list order does not change the result. A channel a type lacks, such as
            // 1 for type 2, yields null.
            for (AdeliceObj adeliceObj : adObjs) {
                if (adeliceObj.adChannel == order) {
                    return adeliceObj;
                }
            }
        }
        return null;
    }

    // 渠道: 1 广点通, 2 穿山甲, 4 百度, 5 有道, 6 cpc
    private void registeredAdPlace(int type, int code) {
        SparseArray<List<AdeliceObj>> sparseArray = new SparseArray<>();
        List<AdeliceObj> adObjs = new ArrayList<>();
        switch (type) {
            case 0://打字弹框
                //穿山甲
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_SOFTKEYBOARDTYPING_GOLD_POP));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_SOFTKEYBOARDTYPING_GOLD_POP));
                //百度广告
                adObjs.add(new AdeliceObj(4, AdPlaceId.BAIDU_SOFTKEYBOARDTYPING_GOLD_POP));
                //广点通广告
                adObjs.add(new AdeliceObj(1, AdPlaceId.GDT_SOFTKEYBOARDTYPING_GOLD_POP));
                //cpc 广告
                adObjs.add(new AdeliceObj(6, AdPlaceId.CPC_SOFTKEYBOARDTYPING_GOLD_POP));
                break;
            case 1://日常福利弹框
                //穿山甲
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_DAILYWELFARE_GOLD_POP));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_DAILYWELFARE_GOLD_POP));
                //百度广告
                adObjs.add(new AdeliceObj(4, AdPlaceId.BAIDU_DAILYWELFARE_GOLD_POP));
                //广点通广告
                adObjs.add(new AdeliceObj(1, AdPlaceId.GDT_DAILYWELFARE_GOLD_POP));
                //cpc 广告
                adObjs.add(new AdeliceObj(6, AdPlaceId.CPC_DAILYWELFARE_GOLD_POP));
                break;
            // Types 2 and 10 get the same CSJ and YOUDAO video units, and since both are
            // registered with code 2 they resolve alike; types 6 and 11 below pair up the same way
            // under code 1.
            case 2://视频广告
            case 10:
                //穿山甲视频
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_WATCHVIDEO_GOLD_VIDEO));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_WATCHVIDEO_GOLD_VIDEO));
                break;
            case 3://新手任务弹框
                //穿山甲
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_NOVICETASK_GOLD_POP));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_NOVICETASK_GOLD_POP));
                //百度广告
                adObjs.add(new AdeliceObj(4, AdPlaceId.BAIDU_NOVICETASK_GOLD_POP));
                //广点通广告
                adObjs.add(new AdeliceObj(1, AdPlaceId.GDT_NOVICETASK_GOLD_POP));
                //cpc 广告
                adObjs.add(new AdeliceObj(6, AdPlaceId.CPC_NOVICETASK_GOLD_POP));
                break;
            // Type 4 has no channel-1 entry, so a lookup for that channel returns null.
            case 4://贴片视频
                //穿山甲视频
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_BIGWHEEL_GOLD_PATCH));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_BIGWHEEL_GOLD_PATCH));
                //百度广告
                adObjs.add(new AdeliceObj(4, AdPlaceId.BAIDU_BIGWHEEL_GOLD_PATCH));
                //cpc广告
                adObjs.add(new AdeliceObj(6, AdPlaceId.CPC_BIGWHEEL_GOLD_PATCH));
                break;
            case 5://每日礼盒弹框
                //穿山甲
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_DAILYGIFTBOX_GOLD_POP));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_DAILYGIFTBOX_GOLD_POP));
                //百度广告
                adObjs.add(new AdeliceObj(4, AdPlaceId.BAIDU_DAILYGIFTBOX_GOLD_POP));
                //广点通广告
                adObjs.add(new AdeliceObj(1, AdPlaceId.GDT_DAILYGIFTBOX_GOLD_POP));
                //cpc 广告
                adObjs.add(new AdeliceObj(6, AdPlaceId.CPC_DAILYGIFTBOX_GOLD_POP));
                break;
            case 6://看完视频弹框
            case 11:
                //穿山甲
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_WATCHVIDEOAFTER_GOLD_POP));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_WATCHVIDEOAFTER_GOLD_POP));
                //百度广告
                adObjs.add(new AdeliceObj(4, AdPlaceId.BAIDU_WATCHVIDEOAFTER_GOLD_POP));
                //广点通广告
                adObjs.add(new AdeliceObj(1, AdPlaceId.GDT_WATCHVIDEOAFTER_GOLD_POP));
                //cpc 广告
                adObjs.add(new AdeliceObj(6, AdPlaceId.CPC_WATCHVIDEOAFTER_GOLD_POP));
                break;
            case 7://双倍键盘视频
                //穿山甲视频
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_SOFTKEYBOARDTYPINGDOUBLE_GOLD_VIDEO));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_SOFTKEYBOARDTYPINGDOUBLE_GOLD_VIDEO));
                break;
            case 8://双倍打字弹框
                //穿山甲
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_SOFTKEYBOARDTYPINGDOUBLE_GOLD_POP));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_SOFTKEYBOARDTYPINGDOUBLE_GOLD_POP));
                //百度广告
                adObjs.add(new AdeliceObj(4, AdPlaceId.BAIDU_SOFTKEYBOARDTYPINGDOUBLE_GOLD_POP));
                //广点通广告
                adObjs.add(new AdeliceObj(1, AdPlaceId.GDT_SOFTKEYBOARDTYPINGDOUBLE_GOLD_POP));
                //cpc 广告
                adObjs.add(new AdeliceObj(6, AdPlaceId.CPC_SOFTKEYBOARDTYPINGDOUBLE_GOLD_POP));
                break;
            case 9://双倍领取视频
                //穿山甲视频
                adObjs.add(new AdeliceObj(2, AdPlaceId.CSJ_BIGWHEELDOUBLE_GOLD_VIDEO));
                //有道广告
                adObjs.add(new AdeliceObj(5, AdPlaceId.YOUDAO_BIGWHEELDOUBLE_GOLD_VIDEO));
                break;
            // A type not listed leaves the list empty; it is still stored, and getAdPlaceObj then
            // returns null for it through its empty-list check.
            default:
        }
        sparseArray.put(code, adObjs);
        // Replaces any SparseArray already stored for type together with all its codes, so
        // registering the same type twice keeps only the later code.
        map.put(type, sparseArray);
    }

    /**
     * Non-static inner class, so each instance keeps a reference to its AdPlaceManager and can
     * only be created through one.
     */
    public class AdeliceObj {
        public int adChannel;
        public String placeId;

        public AdeliceObj(int adChannel, String placeId) {
            this.adChannel = adChannel;
            this.placeId = placeId;
        }
    }
}
