/*
 * Keeps a single red-packet countdown record, holding an activity id and an end time, as Gson JSON
 * under one key through SPUtils. Saving for a new activity replaces the previous record, so only
 * one activity's countdown can be resumed.
 */
package common.support.fwindow;

import android.text.TextUtils;

import com.google.gson.Gson;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

public class KbvStorage {
    public static final String KEY_ = "k_r_t_k";

    /**
     * 存本地
     */
    public static void saveRedCountTimes(KbRedBean kbRedBean) {
        // Errors while serializing or storing are swallowed.
        try {
            String info = new Gson().toJson(kbRedBean);
            SPUtils.remove(BaseApp.getContext(), KEY_);
            SPUtils.put(BaseApp.getContext(), KEY_, info);
        } catch (Exception e) {

        }
    }

    /**
     * 获取最后时间
     */
    public static long getRedCountTime(int timeid) {
        // Returns the stored end time only when the id matches; an empty value, a different id or
        // a parse error gives 0, which the float ball treats as a first entry.
        long stopTime = 0;
        try {
            String stops = (String) SPUtils.get(BaseApp.getContext(), KEY_, "");
            if (TextUtils.isEmpty(stops)) {
                return 0;
            }
            KbRedBean redBean = new Gson().fromJson(stops, KbRedBean.class);
            if (timeid == redBean.timeId) {
                return redBean.overTimes;
            }
        } catch (Exception e) {
        }
        return stopTime;
    }

    /**
     * 移除
     */
    public static void remove() {
        // Writes an empty string rather than deleting the key, and getRedCountTime treats that as
        // no record.
        SPUtils.put(BaseApp.getContext(), KEY_, "");
    }

}
