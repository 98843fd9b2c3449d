/*
 * Builds and places small PopupWindows over the keyboard. Every pop opened through show() first
 * closes the previous one and becomes currentPop, so at most one such pop is tracked, and
 * dismissPopup() closes it. The expression settings tip is kept apart in expressionSettingPop and
 * is only moved or closed here. The first-use guide and the switch offer record in preferences
 * (the offer also per version) that they were handled, while the coin pop closes itself after
 * GOLD_ANIMATION_MS.
 */
package com.qualavel.client.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.utils.Logger;
import common.support.utils.SPUtils;
import common.support.utils.VersionSwitchUtils;

/**
 * Small pops over the keyboard: the first-use guide, the cloud / expression switch offers, the
 * "+coins" animation after a claim, and the expression settings tip that follows the toolbar.
 */
public class PopWindowsUtils {
    private static final String TAG = "PopWindowsUtils";
    /**
     * Preference keys: the guide flag is written by showInputGuide, and each switch key is set to
     * true when the user accepts the matching offer.
     */
    public static final String KEY_INPUT_GUIDE_SHOWN = "keyboard_input_guide_shown";
    public static final String KEY_CLOUD_SWITCH = "KEY_SETTING_SWITCH_CLOUD_FETCH_NEW";
    public static final String KEY_EXPRESSION_SWITCH = "setting_expression_new_2";
    /**
     * Values of the type argument of showPermissionSwitchPop; any value other than TYPE_CLOUD is
     * handled as the expression offer.
     */
    public static final int TYPE_CLOUD = 1;
    public static final int TYPE_EXPRESSION = 2;
    private static final long GOLD_ANIMATION_MS = 2000;

    /**
     * The pop last opened through show(); it is replaced on every successful show and cleared by
     * dismissPopup().
     */
    private static PopupWindow currentPop;
    /**
     * Set from outside through setExpressionSettingPop; dismissPopup() never touches it.
     */
    private static PopupWindow expressionSettingPop;

    /**
     * Where to show content next to anchor: centred on it, below it when it fits on the screen,
     * else above. Answers the x, y screen position.
     */
    public static int[] calculatePopWindowPos(View anchor, View content) {
        int[] pos = new int[2];
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchor.getHeight();
        int screenHeight = anchor.getContext().getResources().getDisplayMetrics().heightPixels;
        // Measuring with AT_MOST the anchor's width caps the content width at the anchor's width,
        // so the centring offset below stays non-negative for content that respects the spec; the
        // height is left unconstrained.
        content.measure(View.MeasureSpec.makeMeasureSpec(anchor.getWidth(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.UNSPECIFIED);
        int h = content.getMeasuredHeight();
        int w = content.getMeasuredWidth();
        // The pop goes above only when the room below the anchor is smaller than the content: with
        // screen height 2000, anchor top 1500 and height 100 there are 400 px below, so a 300 px
        // content goes at y 1600 and a 500 px content goes above at y 1000.
        boolean showAbove = screenHeight - anchorLoc[1] - anchorHeight < h;
        // Centring: an anchor at x 100 that is 400 px wide, with content 200 px wide, gives x 100
        // + 100 = 200.
        pos[0] = anchorLoc[0] + (anchor.getWidth() - w) / 2;
        pos[1] = showAbove ? anchorLoc[1] - h : anchorLoc[1] + anchorHeight;
        return pos;
    }

    /**
     * Closes the tracked pop. A dismiss that throws is only logged, and the reference is cleared
     * in every case so the same pop is not dismissed twice.
     */
    public static void dismissPopup() {
        if (currentPop != null && currentPop.isShowing()) {
            try {
                currentPop.dismiss();
            } catch (Exception e) {
                Logger.d(TAG, "dismiss: " + e.getMessage());
            }
        }
        currentPop = null;
    }

    public static PopupWindow getCurrentPop() {
        return currentPop;
    }

    /**
     * Padded (12 dp), centred label used for all texts and buttons of these pops; sp is the text
     * size in scale-independent pixels.
     */
    private static TextView text(Context context, String s, int sp, int color) {
        TextView tv = new TextView(context);
        int pad = DisplayUtil.dip2px(context, 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Shows pop at a gravity-based offset in anchor's window and makes it the tracked pop. It
     * answers false without showing when anchor is null or not attached to a window (no window
     * token), or when showAtLocation throws; the previous pop is closed before the attempt, so a
     * failed attempt leaves no tracked pop showing.
     */
    private static boolean show(PopupWindow pop, View anchor, int gravity, int x, int y) {
        if (anchor == null || anchor.getWindowToken() == null) {
            return false;
        }
        dismissPopup();
        try {
            pop.showAtLocation(anchor, gravity, x, y);
            currentPop = pop;
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "show failed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Common frame for the guide and the switch offer: a translucent black background, no
     * interaction with the input method, and clipping off so the pop may extend past the screen
     * edges.
     */
    private static PopupWindow pop(View content, int width, int height) {
        PopupWindow pop = new PopupWindow(content, width, height);
        pop.setBackgroundDrawable(new ColorDrawable(Color.argb(0xCC, 0, 0, 0)));
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        pop.setClippingEnabled(false);
        return pop;
    }

    /** First-use guide over the keyboard, shown once. */
    public static void showInputGuide(PinyinIME ime, View anchor, int width, int height) {
        // A null ime or a saved flag ends the call here, so once the guide has been shown it does
        // not appear again.
        if (ime == null || SPUtils.getBoolean(ime, KEY_INPUT_GUIDE_SHOWN, false)) {
            return;
        }
        LinearLayout content = new LinearLayout(ime);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(text(ime, "打字就能领金币，点上方金币条领取", 16, Color.WHITE));
        TextView ok = text(ime, "知道了", 16, Color.rgb(0xFF, 0xC1, 0x07));
        content.addView(ok);
        PopupWindow pop = pop(content, width, height);
        ok.setOnClickListener(v -> dismissPopup());
        // The flag is saved only when the pop really showed, so a guide that could not be shown
        // (anchor not attached yet) is tried again on the next call.
        if (show(pop, anchor, Gravity.BOTTOM, 0, 0)) {
            SPUtils.putBoolean(ime, KEY_INPUT_GUIDE_SHOWN, true);
        }
    }

    /**
     * Offers to switch on cloud input (type 1) or keyboard expressions (type 2); the choice is
     * saved and the offer is not shown again in this version. onOpen/onClose run after the choice.
     */
    public static void showPermissionSwitchPop(PinyinIME ime, View anchor, int width, int height, int type,
                                               Runnable onOpen, Runnable onClose) {
        if (ime == null) {
            return;
        }
        // Both keys follow type: 1 picks the cloud keys, any other value the expression keys.
        final String versionKey = type == TYPE_CLOUD ? "key_cloud_permission_dialog_show" : "key_expression_permission_dialog_show";
        final String switchKey = type == TYPE_CLOUD ? KEY_CLOUD_SWITCH : KEY_EXPRESSION_SWITCH;
        LinearLayout content = new LinearLayout(ime);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(text(ime, type == TYPE_CLOUD ? "开启云输入，打字候选更准确" : "开启表情联想，打字时推荐表情", 16, Color.WHITE));
        LinearLayout buttons = new LinearLayout(ime);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView close = text(ime, "暂不开启", 15, Color.LTGRAY);
        TextView open = text(ime, "开启", 15, Color.rgb(0xFF, 0xC1, 0x07));
        buttons.addView(close);
        buttons.addView(open);
        content.addView(buttons);
        PopupWindow pop = pop(content, width, height);
        // Accepting turns the feature's switch on and marks the offer handled for this version,
        // then closes the pop before onOpen runs.
        open.setOnClickListener(v -> {
            SPUtils.putBoolean(BaseApp.getContext(), switchKey, true);
            VersionSwitchUtils.saveSwitchByVersion(versionKey, true);
            dismissPopup();
            if (onOpen != null) {
                onOpen.run();
            }
        });
        // Declining leaves the switch as it is but still marks the offer handled, so it is not
        // offered again in this version.
        close.setOnClickListener(v -> {
            VersionSwitchUtils.saveSwitchByVersion(versionKey, true);
            dismissPopup();
            if (onClose != null) {
                onClose.run();
            }
        });
        // The version flag is only written here, never read, so this shows the offer on every call
        // that reaches it.
        show(pop, anchor, Gravity.BOTTOM, 0, 0);
    }

    /** "+coin" over the candidate area, gone after two seconds. */
    public static void showGetGoldAnimationPopWindow(PinyinIME ime, View anchor, boolean isAboveVisibleView, int coin, int top) {
        if (ime == null || anchor == null) {
            return;
        }
        TextView tv = text(ime, "+" + coin + "金币", 20, Color.rgb(0xFF, 0xC1, 0x07));
        PopupWindow pop = new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The coin label takes no touches and has a transparent background.
        pop.setTouchable(false);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Placed from the top of the window and centred; top is the y offset only when
        // isAboveVisibleView, otherwise the pop sits at the very top. Going through show(), it
        // closes and replaces any other tracked pop.
        if (show(pop, anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, isAboveVisibleView ? top : 0)) {
            // Closed after GOLD_ANIMATION_MS (2 s) if still open; the check skips a pop that a
            // later show has already closed.
            anchor.postDelayed(() -> {
                if (pop.isShowing()) {
                    pop.dismiss();
                }
            }, GOLD_ANIMATION_MS);
        }
    }

    /** The expression settings tip shown next to the expression container. */
    public static void setExpressionSettingPop(PopupWindow pop) {
        expressionSettingPop = pop;
    }

    /**
     * Keeps the expression settings tip next to the expression container when the candidate bar
     * and toolbar swap; closes it when the container is gone.
     */
    public static void showExpressionSettingPop(PinyinIME ime, View expressionContainer) {
        // Only an open tip is moved; a missing or closed tip is left alone.
        if (expressionSettingPop == null || !expressionSettingPop.isShowing()) {
            return;
        }
        // A container that is gone or detached closes the tip instead of placing it at a stale
        // position.
        if (expressionContainer == null || expressionContainer.getWindowToken() == null) {
            expressionSettingPop.dismiss();
            return;
        }
        int[] pos = calculatePopWindowPos(expressionContainer, expressionSettingPop.getContentView());
        // Width and height -1 keep the tip's current size, so only its position changes.
        expressionSettingPop.update(pos[0], pos[1], -1, -1);
    }
}
