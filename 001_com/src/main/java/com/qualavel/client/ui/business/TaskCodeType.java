/*
 * Lists the task codes as String constants. Through @StringDef with SOURCE retention, lint checks
 * that parameters or fields annotated @TaskCodeType receive only one of them. The annotation
 * leaves nothing at runtime, so unchecked strings still pass at run time. Codes fall into G, T, N
 * and D prefixed groups, and each value equals its constant name except where noted.
 */
package com.qualavel.client.ui.business;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A new code needs an entry both in this list and as a constant below, or lint rejects it at
 * annotated sites.
 */
@StringDef({TaskCodeType.G8_WATCH_VIDEO,
        TaskCodeType.G10_TYPE_WORD,
        TaskCodeType.G_XING_ZUO_ANDROID,
        TaskCodeType.G_DAILY_SHARE_ANDROID,
        TaskCodeType.G_TWO_WITHDRAW,
        TaskCodeType.G_QI_MING_ANDROID,
        TaskCodeType.G_TIME_REWARD,
        TaskCodeType.G16_BIG_WHELL,
        TaskCodeType.G_CAI_YUN,
        TaskCodeType.G23_INVITE_SHARE,
        TaskCodeType.T9_GAME_TS,
        TaskCodeType.T11_XIAO_YY,
        TaskCodeType.T12_YI_DIAN,
        TaskCodeType.T13_YUN_READ,
        TaskCodeType.T14_PIN_DD,
        TaskCodeType.T15_NEWS_BUS,
        TaskCodeType.T17_CREDIT_CARD,
        TaskCodeType.T22_XIAN_WAN,
        TaskCodeType.T24_DIAN_HUN,
        TaskCodeType.T27_BAIDU_FEED_ANDROID,
        TaskCodeType.T25_YOU_LIAO,
        TaskCodeType.N_ENCOURAGE,
        TaskCodeType.N1_REG_PHONE,
        TaskCodeType.N2_INPUT_CODE,
        TaskCodeType.N3_THREE_TW,
        TaskCodeType.N19_SET_TW,
        TaskCodeType.N20_SIGN_UP,
        TaskCodeType.N4_FIRST_INVITE,
        TaskCodeType.D5_CPC_1,
        TaskCodeType.D6_CPC_2,
        TaskCodeType.D7_CPC_3})
@Retention(RetentionPolicy.SOURCE)
public @interface TaskCodeType {

    String G8_WATCH_VIDEO = "G8_WATCH_VIDEO";
    String G10_TYPE_WORD = "G10_TYPE_WORD";
    String G_XING_ZUO_ANDROID = "G_XING_ZUO_ANDROID";
    String G_DAILY_SHARE_ANDROID = "G_DAILY_SHARE_ANDROID";
    String G_TWO_WITHDRAW = "G_TWO_WITHDRAW";
    String G_QI_MING_ANDROID = "G_QI_MING_ANDROID";
    String G_TIME_REWARD = "G_TIME_REWARD";
    String G16_BIG_WHELL = "G16_BIG_WHELL";
    String G_CAI_YUN = "G_CAI_YUN";
    String G23_INVITE_SHARE = "G23_INVITE_SHARE";

    String T9_GAME_TS = "T9_GAME_TS";
    String T11_XIAO_YY = "T11_XIAO_YY";
    String T12_YI_DIAN = "T12_YI_DIAN";
    String T13_YUN_READ = "T13_YUN_READ";
    String T14_PIN_DD = "T14_PIN_DD";
    String T15_NEWS_BUS = "T15_NEWS_BUS";
    String T17_CREDIT_CARD = "T17_CREDIT_CARD";
    String T22_XIAN_WAN = "T22_XIAN_WAN";
    // This is the only value that differs from its constant name, because it carries an _ANDROID
    // suffix; compare against the constant, not against its name.
    String T24_DIAN_HUN = "T24_DIAN_HUN_ANDROID";
    String T27_BAIDU_FEED_ANDROID = "T27_BAIDU_FEED_ANDROID";
    String T25_YOU_LIAO = "T25_YOU_LIAO";

    String N_ENCOURAGE = "N_ENCOURAGE";
    String N1_REG_PHONE = "N1_REG_PHONE";
    String N2_INPUT_CODE = "N2_INPUT_CODE";
    String N3_THREE_TW = "N3_THREE_TW";
    String N19_SET_TW = "N19_SET_TW";
    String N20_SIGN_UP = "N20_SIGN_UP";
    String N4_FIRST_INVITE = "N4_FIRST_INVITE";

    /**
     * cpc
     */
    String D5_CPC_1 = "D5_CPC_1";
    String D6_CPC_2 = "D6_CPC_2";
    String D7_CPC_3 = "D7_CPC_3";
}
