/*
 * Holds a price-filter config whose fields map to JSON keys: a global price, a price map keyed by
 * string, an on flag and a version threshold. isOn() combines the flag with that threshold.
 */
package com.elvenor.advlib.trdparty.unionset.network;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.utils.JSONBeanFrm;

import java.util.Map;

public class LimitPriceConfig {
    @JSONBeanFrm.JBeanAttr(fieldname = "global_limit_price")
    public int globalLimitPrice = 0;

    @JSONBeanFrm.JBeanAttr(fieldname = "dsp_limit_price_map")
    public Map<String, Integer> dspLimitPriceMap;

    @JSONBeanFrm.JBeanAttr(fieldname = "is_on")
    public int isOn; //是否过滤；默认0不开启，1开启过滤价格

    @JSONBeanFrm.JBeanAttr(fieldname = "sdk_version_switch")
    public String sdkVersionSwitch = "";

    public int getGlobalLimitPrice() {
        return globalLimitPrice;
    }

    public void setGlobalLimitPrice(int limitPrice) {
        this.globalLimitPrice = limitPrice;
    }

    public Map<String, Integer> getDspLimitPriceMap() {
        return dspLimitPriceMap;
    }

    public void setDspLimitPriceMap(Map<String, Integer> dspLimitPriceMap) {
        this.dspLimitPriceMap = dspLimitPriceMap;
    }

    public int getIsOn() {
        return isOn;
    }

    public void setIsOn(int isOn) {
        this.isOn = isOn;
    }

    /**
     * Only an isOn value of exactly 1 counts as on; any other value, such as 2, reads as off.
     */
    public boolean isOn() {
        boolean xOn = isOn == 1;

        // sdkVersionSwitch配置不为空时，SDK版本号4.491不小于sdkVersionSwitch才返回真正的开启状态
        if (!TextUtils.isEmpty(sdkVersionSwitch)) {
            // The comparison is by characters, not numbers: a switch of "4.49" passes because
            // "4.491" is longer, but "4.5" fails because '4' < '5'.
            return xOn && "4.491".compareTo(sdkVersionSwitch) >= 0;
        }

        return xOn;
    }
}
