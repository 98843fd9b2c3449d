/*
 * Builds a fixed white card of title, explanation and confirm text in code and wraps it in a
 * non-focusable popup. The private constructor is reached only through Builder, which defaults to
 * outside-touchable and eventId 0. eventId picks the title and is kept so the caller can read it
 * back with getEventId. Tapping the confirm text dismisses the popup.
 */
package com.qualavel.client.pinyin.widiget.popwindows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import common.support.utils.DisplayUtil;

/**
 * Pop shown the first time the coin strip is tapped: explains that typing fills the strip and a
 * full strip gives coins; "知道了" closes it.
 */
public class FirstWorkPopWindow extends PopupWindow {
    private final int eventId;

    private FirstWorkPopWindow(Context context, boolean outsideTouchable, int eventId) {
        super(context);
        this.eventId = eventId;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int pad = DisplayUtil.dip2px(context, 16);
        content.setPadding(pad, pad, pad, pad);
        content.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        // eventId 0 gives the first title; every other value gives the second.
        title.setText(eventId == 0 ? "打字赚金币" : "打字领奖励");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        content.addView(title);
        TextView body = new TextView(context);
        body.setText("每次打字都会让上方的进度条增长，进度条满了点击金币即可领取。");
        body.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        body.setPadding(0, pad / 2, 0, pad / 2);
        content.addView(body);
        TextView ok = new TextView(context);
        ok.setText("知道了");
        ok.setTextColor(Color.rgb(0xFF, 0x98, 0x00));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        ok.setOnClickListener(v -> dismiss());
        content.addView(ok);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the white card shows around the content.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(outsideTouchable);
        // Not focusable and INPUT_METHOD_NOT_NEEDED, so showing the popup does not take key focus
        // away from the window it is shown over.
        setFocusable(false);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
    }

    public int getEventId() {
        return eventId;
    }

    public static class Builder {
        private final Context context;
        /**
         * The popup is built outside-touchable unless the caller turns it off.
         */
        private boolean outsideTouchable = true;
        private int eventId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOutsideTouchable(boolean outsideTouchable) {
            this.outsideTouchable = outsideTouchable;
            return this;
        }

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        /**
         * Every call builds a new popup from the builder's current values, so one builder can be
         * reused.
         */
        public FirstWorkPopWindow create() {
            return new FirstWorkPopWindow(context, outsideTouchable, eventId);
        }
    }
}
