/*
 * Keeps the keyboard expression strip's last list as one JSON string under a single preferences
 * key. saveEmotionCashList cuts the list to its first MAX_CASH items and writes it over the old
 * value, and getCashEmotion parses it back. Readers get an empty list rather than null when
 * nothing is stored or the text does not parse.
 */
package com.fennetec.utily;

import android.content.Context;
import android.text.TextUtils;

import com.fennetec.modle.bean.EmotionBean;

import common.support.net.JsonUtil;
import common.support.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last list of the keyboard's expression strip, so the strip shows it at once while a
 * fresh list loads.
 */
public class ExpressionUtily {

    private static final String KEY_EMOTION_CASH = "key_keyboard_emotion_cash";
    /**
     * Upper bound on stored items: a 55-item list is saved as items 0..39, and a 12-item list is
     * saved whole.
     */
    private static final int MAX_CASH = 40;

    private static volatile ExpressionUtily instance;

    private ExpressionUtily() {
    }

    public static ExpressionUtily getInstance() {
        if (instance == null) {
            synchronized (ExpressionUtily.class) {
                if (instance == null) {
                    instance = new ExpressionUtily();
                }
            }
        }
        return instance;
    }

    /**
     * The kept list; empty when nothing is kept.
     */
    public List<EmotionBean> getCashEmotion(Context context) {
        String json = SPUtils.getString(context, KEY_EMOTION_CASH, "");
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        // A parse that yields null falls through to an empty list, so callers can iterate the
        // result without a null check.
        List<EmotionBean> list = JsonUtil.readJsonArray(json, EmotionBean.class);
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Keeps the first MAX_CASH items of list.
     */
    public void saveEmotionCashList(Context context, List<EmotionBean> list) {
        if (list == null) {
            return;
        }
        // subList is only a view of the caller's list, so it is copied into a new ArrayList, and
        // that copy is what gets serialized.
        List<EmotionBean> kept = new ArrayList<>(list.subList(0, Math.min(MAX_CASH, list.size())));
        SPUtils.putString(context, KEY_EMOTION_CASH, JsonUtil.jsonFromObject(kept));
    }
}
