/*
 * Static helpers that show popups over an activity's decor view. showNoGlodChange builds a
 * full-screen two-button dialog whose texts and analytics event ids depend on isWithdraw; it logs
 * each click and every dismissal through CountUtil and passes clicks to the caller's listeners.
 * showCpcLimitPopWindow places a small guide near a given screen position and records in SPUtils
 * that it was shown. Neither show method assigns the static window field, which only dismissPopup
 * clears.
 */
package com.business.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.business.R;

import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.widget.RelativePopupWindow;

import java.util.HashMap;

/**
 * 公共弹窗
 */
public class PopWindowsAppUtils {


    public static PopupWindow window;


    /**
     * Any exception from the check or dismiss is swallowed, and window is set to null only when it
     * was showing.
     */
    public static void dismissPopup() {
        try {
            if (window != null && window.isShowing()) {
                window.dismiss();
                window = null;
            }
        } catch (Exception e) {
        }
    }


    /**
     * 金币提现不足
     *
     * @param act
     */
    public static void showNoGlodChange(Activity act, final boolean isWithdraw, final OnClickListener listener, final OnClickListener clickListener2) {

        View view = LayoutInflater.from(act).inflate(R.layout.layout_no_glod, null);
        RelativePopupWindow popupWindow = new RelativePopupWindow(act, view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, false);

        TextView getMoreTV = view.findViewById(R.id.getMoreMoneyIV);
        TextView knowTV = view.findViewById(R.id.iknowIV);
        TextView content = view.findViewById(R.id.no_gold_msg);

        // The button roles swap. With isWithdraw, knowTV carries the earn-gold text and getMoreTV
        // confirms. Otherwise knowTV cancels and getMoreTV leads to earning.
        if (isWithdraw) {
            content.setText("金币余额不足，试试现金提现吧");
            knowTV.setText("去赚金币");
            getMoreTV.setText("确认");
        } else {
            content.setText("去赚钱页赚取金币吧~");
            knowTV.setText("取消");
            getMoreTV.setText("去赚金币");
        }


        // Logs event 1706 with BtnType 0 in withdraw mode, or event 805 with btn 1 otherwise. It
        // then runs clickListener2 before dismissing, so that listener runs while the popup is
        // still open.
        getMoreTV.setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            if (isWithdraw) {
                map.put("BtnType", "0");
                CountUtil.doClick(2, 1706, map);
            } else {
                map.put("btn", "1");
                CountUtil.doClick(2, 805, map);
            }
            if (clickListener2 != null) {
                clickListener2.onClick(v);
            }
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });

        // Mirrors the other button with BtnType 1 or btn 0, but it dismisses first. The dismiss
        // listener logs close event 806 before listener runs.
        knowTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                HashMap<String, String> map = new HashMap<>();
                if (isWithdraw) {
                    map.put("BtnType", "1");
                    CountUtil.doClick(2, 1706, map);
                } else {
                    map.put("btn", "0");
                    CountUtil.doClick(2, 805, map);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

        // Runs on every dismissal, including after either button, so each button press logs both a
        // click event and close event 806.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                CountUtil.doClose(2, 806);
            }
        });

        // On a finishing activity nothing is shown and the built popup is dropped.
        if (!act.isFinishing()) {
            popupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        }
    }


    /**
     * location is read as x at index 0 and y at index 1, so it needs at least two elements.
     */
    public static RelativePopupWindow showCpcLimitPopWindow(final Activity act, final int[] location) {
        View view = LayoutInflater.from(act).inflate(R.layout.layout_cash_cpc_limit_guide, null);
        RelativePopupWindow popupWindow = new RelativePopupWindow(act, view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        if (!act.isFinishing()) {
            // Offsets the top-left corner from location by dp2px(80) horizontally and dp2px(60)
            // vertically.
            popupWindow.showAtLocation(act.getWindow().getDecorView(), Gravity.TOP | Gravity.LEFT, location[0] + DisplayUtil.dp2px(80), location[1] + DisplayUtil.dp2px(60));
            // The shown flag is saved only when the popup was actually shown.
            SPUtils.putBoolean(act, "key_limit_red_cash_guide_show", true);
        }
        // Returned even when it was not shown, so the caller can keep it and dismiss it later.
        return popupWindow;

    }
}
