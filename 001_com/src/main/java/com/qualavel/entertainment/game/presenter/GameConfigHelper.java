/*
 * Turns the HangGameInfo fetched from HangGameManager on every call into typed values and popup
 * text for the hang game. It also tracks typing and red-packet unlock progress stored through
 * SPUtils under fixed keys. The numeric getters parse the string fields and convert minute
 * durations to seconds. They fall back to 1, 0, 60000 or a default threshold when no info is
 * cached. The popup methods share one type index: 0 typing, 1 red packet, 2 add-time card, 3
 * double card, 4 mammon, 5 exchange success, 6 auto collect, and 7 has no title. The class keeps
 * no fields, so every result reflects the info cached at call time.
 */
package com.qualavel.entertainment.game.presenter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.qualavel.entertainment.R;
import com.qualavel.entertainment.game.model.HangGameInfo;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;
import common.support.utils.StringUtils;

import java.util.Locale;

public class GameConfigHelper {

    //打字倍率
    public int getTypingMultiple() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int mul = StringUtils.parseInt(hangGameInfo.getWordDoubleCnt());
            // A parsed 0 becomes 1 so the multiplier stays neutral: "2" gives 2, "0" gives 1; the
            // packet and card multipliers below follow the same rule.
            return mul == 0 ? 1 : mul;
        }
        return 1;
    }

    //红包倍率
    public int getPacketMultiple() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int mul = StringUtils.parseInt(hangGameInfo.getPacketDoubleCnt());
            return mul == 0 ? 1 : mul;
        }
        return 1;
    }

    //翻倍卡倍率
    public int getCardMultiple() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int mul = StringUtils.parseInt(hangGameInfo.getFbCardDoubleCnt());
            return mul == 0 ? 1 : mul;
        }
        return 1;
    }

    //财神每秒助力次数
    public int getMammonCnt() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int mul = StringUtils.parseInt(hangGameInfo.getQcsAddCnt());
            // Unlike the multipliers, a parsed 0 is returned unchanged here.
            return mul;
        }
        return 0;
    }

    //仓库上限
    public int getMaxCount() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int mul = StringUtils.parseInt(hangGameInfo.getStoreLimit());
            return mul;
        }
        // This fallback limit is used only when no info is cached; a cached info whose limit
        // parses to zero or less is returned unchanged.
        return 60000;
    }

    //财神助力时间，单位秒
    public long getMammonTime() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            // Converts minutes to seconds: "30" gives 1800. The product is computed as int before
            // widening to the long return, and the other duration getters below do the same.
            int mul = StringUtils.parseInt(hangGameInfo.getQcsValidTime()) * 60;
            return mul;
        }
        return 0L;
    }

    //道具使用时间的增长倍数
    public float getAdTimeMultiple() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            // A fraction such as 0.3 for a 30% extension; the result is 0 when no info is cached.
            float mul = StringUtils.parseFloat(hangGameInfo.getJsCardPercent());
            return mul;
        }
        return 0f;
    }

    //双倍卡时间
    public long getDoubleTime() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int mul = StringUtils.parseInt(hangGameInfo.getFbCardValidTime()) * 60;
            return mul;
        }
        return 0L;
    }

    //自动收取时间
    public long getAutoCollectTime() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int mul = StringUtils.parseInt(hangGameInfo.getAutoCollectTime()) * 60;
            return mul;
        }
        return 0L;
    }

    //打字倍数时间
    public long getTypingTime() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int mul = StringUtils.parseInt(hangGameInfo.getWordValidTime()) * 60;
            return mul;
        }
        return 0L;
    }

    //红包使用时间
    public long getRedPacketTime() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int mul = StringUtils.parseInt(hangGameInfo.getPacketValidTime()) * 60;
            return mul;
        }
        return 0L;
    }

    //增加时间卡的时间
    public long getAddCardTime() {
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            int card = StringUtils.parseInt(hangGameInfo.getJsCardValidTime()) * 60;
            return card;
        }
        return 0;
    }

    //获取游戏信息
    public HangGameInfo getGameInfo() {
        // Every getter calls this, so none caches the info; a null from HangGameManager sends each
        // getter to its fallback.
        return HangGameManager.getHangGameInfo();
    }

    //获取打字按钮文字
    public String getTypingBtnStr() {
        // Combines the threshold with the stored count: with threshold 10 and count 7 this returns
        // "再领取3次可解锁" (claim 3 more times to unlock), and at 10 or more it returns "可解锁".
        int count = getTypingBaseCount();
        // Same key that getTypingCount reads and clearTypingCount resets; this class never
        // increments it.
        int curCount = SPUtils.getInt(BaseApp.getContext(), "key_entertainment_typing_count", 0);
        if (curCount >= count) {
            return "可解锁";
        } else {
            return String.format(Locale.getDefault(), "再领取%d次可解锁", count - curCount);
        }
    }

    //获取红包按钮文字
    public String getRedPacketStr() {
        int count = getRedPacketBaseCount();
        // Reads the red-packet counter key shared with getRedPacketCount and clearRedPacketCount,
        // against a threshold that defaults to 5.
        int curCount = SPUtils.getInt(BaseApp.getContext(), "key_entertainment_packet_count", 0);
        if (curCount >= count) {
            return "可解锁";
        } else {
            return String.format(Locale.getDefault(), "再领取%d次可解锁", count - curCount);
        }
    }

    //获取打字领取次数
    public int getTypingBaseCount() {
        int count = 0;
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            count = StringUtils.parseInt(hangGameInfo.getWordTimes());
        }
        // Thresholds of zero or less fall back to 10, so the unlock text never asks for fewer than
        // one more claim.
        return count <= 0 ? 10 : count;
    }

    //获取当前打字领取次数
    public int getTypingCount() {
        return SPUtils.getInt(BaseApp.getContext(), "key_entertainment_typing_count", 0);
    }

    //获取红包领取次数
    public int getRedPacketBaseCount() {
        int count = 0;
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            count = StringUtils.parseInt(hangGameInfo.getPacketTimes());
        }
        return count <= 0 ? 5 : count;
    }

    //获取当前红包领取次数
    public int getRedPacketCount() {
        return SPUtils.getInt(BaseApp.getContext(), "key_entertainment_packet_count", 0);
    }

    public void clearTypingCount() {
        // Resetting to 0 restarts the countdown shown by getTypingBtnStr.
        SPUtils.putInt(BaseApp.getContext(), "key_entertainment_typing_count", 0);
    }

    public void clearRedPacketCount() {
        SPUtils.putInt(BaseApp.getContext(), "key_entertainment_packet_count", 0);
    }

    /**
     * Maps the popup type to its image; types 5, 6 and 7 share the exchange-success image, and
     * unknown types get the typing image.
     */
    public int getPopImgRes(int resId) {
        switch (resId) {
            case 0:
                return R.mipmap.ic_typing_pop;
            case 1:
                return R.mipmap.ic_red_pop;
            case 2:
                return R.mipmap.ic_add_time_pop;
            case 3:
                return R.mipmap.ic_double_pop;
            case 4:
                return R.mipmap.ic_pop_mammom;
            case 5:
                return R.mipmap.ic_exchange_success;
            case 6:
                return R.mipmap.ic_exchange_success;
            case 7:
                return R.mipmap.ic_exchange_success;
            default:
                return R.mipmap.ic_typing_pop;
        }
    }

    /**
     * Types 0 and 1 return live unlock progress rather than fixed text; unknown types leave the
     * text empty.
     */
    public String getBtnTxt(int type) {
        String btnTxt = "";
        switch (type) {
            case 0:
                btnTxt = getTypingBtnStr();
                break;
            case 1:
                btnTxt = getRedPacketStr();
                break;
            case 2:
                btnTxt = "增加时间";
                break;
            case 3:
                btnTxt = "获得翻倍卡";
                break;
            case 4:
                btnTxt = "财神助力";
                break;
            case 5:
                btnTxt = "知道了";
                break;
            case 6:
                btnTxt = "获取道具";
                break;
            case 7:
                btnTxt = "知道了";
                break;
        }
        return btnTxt;
    }

    /**
     * Returns null when no info is cached, so callers must check. The red span sits at fixed
     * offsets 10 to 11 of the formatted text.
     */
    public SpannableString getDouble() {
        SpannableString spannableString = null;
        HangGameInfo hangGameInfo = getGameInfo();
        if (hangGameInfo != null) {
            String time = hangGameInfo.getFbCardValidTime();
            String count = hangGameInfo.getFbCardDoubleCnt();
            spannableString = new SpannableString(
                    String.format("获取翻倍卡,\n可在%s分钟内次数翻%s倍", time, count));
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 10, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public String getContent(int resId) {
        HangGameInfo hangGameInfo = getGameInfo();
        // Returns an empty string rather than null when no info is cached, unlike getDouble.
        if (hangGameInfo == null) return "";
        String contentStr = "";
        switch (resId) {
            case 0:
                // The values are wrapped in font-color markup, so shown as raw text the tags would
                // appear literally.
                contentStr = String.format("<a>解锁道具可在<font color=\"red\">%s</font>分钟内次数翻<font color=\"red\">%s</font>倍快去使用趣键盘领取金币完成解锁吧</a>", hangGameInfo.getWordValidTime(), hangGameInfo.getWordDoubleCnt());
                break;
            case 1:
                contentStr = String.format("<a>解锁道具可在<font color=\"red\">%s</font>分钟内次数翻<font color=\"red\">%s</font>倍，快去键盘领取红包赚取更多金币吧！</a>",
                        hangGameInfo.getPacketValidTime(), hangGameInfo.getPacketDoubleCnt());
                break;
            case 2:
                // Converts the fraction to a whole percent by truncation: "0.3" gives 30%, "0.355"
                // gives 35%.
                String percent = (int) (StringUtils.parseFloat(hangGameInfo.getJsCardPercent()) * 100) + "%";
                contentStr = String.format("<a>获取加时卡，可增加其他道具<font color=\"red\">%s</font>的倒计时时间</a>", percent);
                break;
            case 3:
                // Unlike the other cases, only the duration is colored here.
                contentStr = String.format("<a>获取翻倍卡,<br>可在<font color=\"red\">%s</font>分钟内次数翻%s倍</a>",
                        hangGameInfo.getFbCardValidTime(), hangGameInfo.getFbCardDoubleCnt());
                break;
            case 4:
                contentStr = String.format("<a>请财神助力，可在<font color=\"red\">%s</font>分钟内每秒助力<font color=\"red\">%s</font>次</a>",
                        hangGameInfo.getQcsValidTime(), hangGameInfo.getQcsAddCnt());
                break;
            case 5:
                // Types 5 and 7 have no body text and return an empty string.
                break;
            case 6:
                contentStr = String.format("<a>获得自动收取道具，在接下来<font color=\"red\">%s</font>分钟内自动收取打字次数</a>", hangGameInfo.getAutoCollectTime());
                break;
            case 7:
                break;
        }
        return contentStr;
    }

    /**
     * Type 7 and unknown types get an empty title.
     */
    public String getPopTitle(int inType) {
        String title = "";
        switch (inType) {
            case 0:
                title = "打字领金币";
                break;
            case 1:
                title = "键盘领红包";
                break;
            case 2:
                title = "加时卡";
                break;
            case 3:
                title = "翻倍卡";
                break;
            case 4:
                title = "请财神";
                break;
            case 5:
                title = "兑换成功";
                break;
            case 6:
                title = "自动收取";
                break;
        }
        return title;
    }
}
