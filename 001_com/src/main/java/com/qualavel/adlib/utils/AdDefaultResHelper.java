/*
 * Picks a fallback ad resource from the bundled raw JSON file and opens it when clicked.
 * loadDefaultRes parses the whole file on every call. getResByPositionId then finds the config
 * entry for the position, and calConfig draws one of its rules by weighted random rate. The
 * resource whose code matches the drawn rule is returned. handleClick sends the game code to one
 * ARouter route and every other resource to a full-screen webview route. The class keeps no state
 * between calls.
 */
package com.qualavel.adlib.utils;

import android.content.Intent;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.qualavel.adlib.R;
import com.qualavel.adlib.bean.AdDefaultRes;
import com.qualavel.adlib.bean.AdResBean;
import com.qualavel.adlib.bean.ResConfigBean;

import common.support.base.BaseApp;
import common.support.utils.StringUtils;

import java.util.List;

public class AdDefaultResHelper {

    private static final String GAME_TT = "game_tt";

    /**
     * Returns null for an empty position id, an empty or unparseable resource file, or no match.
     * Any Throwable during the lookup is printed and also ends in null.
     */
    public AdResBean loadDefaultRes(String adPositionId) {
        try {
            if (StringUtils.isEmpty(adPositionId)) {
                return null;
            }
            String defaultResJson = StringUtils.loadRaw(BaseApp.getContext().getResources().openRawResource(R.raw.fast_ad_default_rescoures));
            if (StringUtils.isEmpty(defaultResJson)) {
                return null;
            }
            AdDefaultRes res = new Gson().fromJson(defaultResJson, AdDefaultRes.class);
            if (res == null) {
                return null;
            }
            return getResByPositionId(adPositionId, res);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void handleClick(AdResBean bean, NavCallback callback) {
        // The constant is on the left of equals, so a null resource code falls through to the
        // webview branch; bean itself must be non-null.
        if (GAME_TT.equals(bean.getResCode())) {
            ARouter.getInstance()
                    .build("/entertainment/ttgame")
                    .withInt("task_id", 69)
                    .withString("title", "更多游戏")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(BaseApp.getContext(), callback);
        } else {
            ARouter.getInstance()
                    .build("/combusiness/webview")
                    .withString("key_h5_url", bean.getJumpUrl())
                    .withString("title", bean.getTitle())
                    .withBoolean("key_h5_is_fullscreen", true)
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation(BaseApp.getContext(), callback);
        }
    }

    private AdResBean getResByPositionId(String adPositionId, AdDefaultRes res) {
        List<ResConfigBean> resConfigBeans = res.getRes_config();
        List<AdResBean> adResBeans = res.getDefault_res();
        // Both lists must be non-empty, so getConfig below can always fall back to index 0 and
        // never returns null.
        if (resConfigBeans == null || resConfigBeans.isEmpty()) {
            return null;
        }
        if (adResBeans == null || adResBeans.isEmpty()) {
            return null;
        }
        ResConfigBean configBean = getConfig(adPositionId, resConfigBeans);
        List<ResConfigBean.ConfigBean> configBeans = configBean.getConfig();
        ResConfigBean.ConfigBean config = calConfig(configBeans);
        if (config == null) {
            return null;
        }
        // The first resource whose code equals the drawn rule's res wins; null results when no
        // code matches.
        for (AdResBean resBean : adResBeans) {
            if (resBean.getResCode().equals(config.getRes())) {
                return resBean;
            }
        }
        return null;
    }

    /**
     * Runs a linear search where the first entry with a matching code wins. An unknown position id
     * falls back to the first config entry instead of failing.
     */
    private ResConfigBean getConfig(String adPositionId, List<ResConfigBean> resConfigBeans) {
        ResConfigBean config = null;
        for (ResConfigBean c : resConfigBeans) {
            if (adPositionId.equals(c.getCode())) {
                config = c;
                break;
            }
        }
        if (config == null) {
            config = resConfigBeans.get(0);
        }
        return config;
    }

    /**
     * Each rule gets the slice rate/total of [0,1), and the one containing the random value wins.
     * Example: rates "1" and "3" give a total of 4 and slices 0.25 and 0.75; random 0.5 misses
     * (0,0.25) and lands in (0.25,1), so the second rule is chosen. The bounds are strict, so a
     * value exactly on a boundary yields null.
     */
    private ResConfigBean.ConfigBean calConfig(List<ResConfigBean.ConfigBean> configBeans) {
        double random = Math.random();
        double currentPP = 0.0;
        // A zero total is replaced by 1 to avoid dividing by zero; every slice is then 0 and the
        // method returns null.
        double totalProbability = (getTotalProbability(configBeans) == 0 ? 1 : getTotalProbability(configBeans));
        for (int i = 0; i < configBeans.size(); i++) {
            ResConfigBean.ConfigBean adChannelBean = configBeans.get(i);
            double probability = (StringUtils.parseDouble(adChannelBean.getRate()) * 1.0 / totalProbability);
            if (random > currentPP && random < currentPP + probability) {
                return adChannelBean;
            }
            currentPP += probability;
        }
        return null;
    }

    private double getTotalProbability(List<ResConfigBean.ConfigBean> configBeans) {
        double total = 0.0;
        for (ResConfigBean.ConfigBean bean : configBeans) {
            total += StringUtils.parseDouble(bean.getRate());
        }
        return total;
    }
}
