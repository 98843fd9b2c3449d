/*
 * Shows one coin tip at a time as a PopupWindow centred over PinyinIME's viewContonal. init must
 * supply the IME first; until then showTip returns false. Every show method goes through showTip,
 * which closes any earlier tip first, so a new tip replaces the old one. When a tip cannot be
 * shown, the look-gold and three-gold callers report the dismissal themselves, so their listeners
 * hear back either way.
 */
package com.qualavel.client.pinyin.guide;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BaseApp;
import common.support.utils.Logger;
import common.support.utils.SPUtils;

/**
 * The coin guides shown over the keyboard: the first full strip, the first claim (look at your
 * coins) and the third claim. Each is one tap-to-close tip over the keyboard window; the first
 * full strip guide is shown once.
 */
public class InputGuideHelper {

    private static final String TAG = "InputGuideHelper";
    private static final String KEY_FIRST_GOLD_FULL = "is_first_gold_full_guide";
    private static final String KEY_GET_THREE_GOLD = "is_get_three_gold";

    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile InputGuideHelper instance;

    private PinyinIME pinyinIME;
    private PopupWindow popupWindow;

    private InputGuideHelper() {
    }

    public static InputGuideHelper getInstance() {
        if (instance == null) {
            synchronized (InputGuideHelper.class) {
                if (instance == null) {
                    instance = new InputGuideHelper();
                }
            }
        }
        return instance;
    }

    public void init(PinyinIME ime) {
        this.pinyinIME = ime;
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Cleared even when the window is no longer showing, so after this call the field never
        // holds a closed window.
        popupWindow = null;
    }

    /**
     * The first time the strip is full: a tip whose tap claims the coins (event).
     */
    public void showFirstGoldFullGuide(IFirstGoldFullGuideEvent event) {
        // The flag is written only after a successful show, so a tip that could not appear is
        // tried again on the next call.
        boolean shown = (boolean) SPUtils.get(BaseApp.getContext(), KEY_FIRST_GOLD_FULL, false);
        if (shown) {
            return;
        }
        // With a null dismiss listener, only a tap on the tip claims coins; closing it any other
        // way claims nothing.
        if (showTip("金币已满，点击领取", v -> {
            dismissPopup();
            if (event != null) {
                event.onClickGold();
            }
        }, null)) {
            SPUtils.put(BaseApp.getContext(), KEY_FIRST_GOLD_FULL, true);
        }
    }

    /**
     * After the first claim: a tip that points at the coin balance (in the settings pop).
     */
    public void showLookGoldGuide(ILookGoldAmountEvent event) {
        // A one-element array because the lambda cannot assign a local. The click sets it before
        // dismissPopup, whose dismiss runs the listener, so the listener reads true after a tap
        // and false after any other close.
        final boolean[] clicked = {false};
        boolean shown = showTip("点这里查看金币余额", v -> {
            clicked[0] = true;
            dismissPopup();
        }, () -> {
            if (event != null) {
                event.onDismiss(clicked[0]);
            }
        });
        // No window means no listener was attached, so the dismissal is reported here as not
        // clicked.
        if (!shown && event != null) {
            event.onDismiss(false);
        }
    }

    /**
     * After the third claim: a tip shown once.
     */
    public void showGetThreeGoldGuide(IGetThreeGoldEvent event) {
        // The flag is written inside the dismiss listener, so it is stored only once the tip was
        // really shown and then closed.
        boolean shown = showTip("打字越多，金币越多", v -> dismissPopup(), () -> {
            SPUtils.put(BaseApp.getContext(), KEY_GET_THREE_GOLD, true);
            if (event != null) {
                event.onDismiss();
            }
        });
        if (!shown && event != null) {
            event.onDismiss();
        }
    }

    /**
     * @return whether the tip could be shown (the keyboard window is there)
     */
    private boolean showTip(String text, View.OnClickListener onClick, Runnable onDismiss) {
        // showAtLocation needs a view attached to a window; a null window token shows that
        // viewContonal is not attached yet.
        if (pinyinIME == null || pinyinIME.viewContonal == null
                || pinyinIME.viewContonal.getWindowToken() == null) {
            Logger.i(TAG, "no keyboard window for the guide");
            return false;
        }
        // Closing the earlier tip runs its own dismiss listener now, so a pending callback fires
        // before the new tip appears.
        dismissPopup();
        TextView tip = new TextView(pinyinIME);
        tip.setText(text);
        tip.setTextColor(0xFFFFFFFF);
        tip.setBackgroundColor(0xCC000000);
        tip.setGravity(Gravity.CENTER);
        // 12 dp in pixels, truncated; for example, density 2.0 gives 24 px on each side.
        int padding = (int) (12 * pinyinIME.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        tip.setOnClickListener(onClick);
        popupWindow = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(true);
        if (onDismiss != null) {
            popupWindow.setOnDismissListener(onDismiss::run);
        }
        try {
            popupWindow.showAtLocation(pinyinIME.viewContonal, Gravity.CENTER, 0, 0);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "guide not shown: " + e.getMessage());
            popupWindow = null;
            return false;
        }
    }
}
