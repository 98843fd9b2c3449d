/*
 * Builds its row lazily in initView: a mode label, a one-line result, a send button and a close
 * button. textTransformEmoji asks the listener for the conversion that matches the current status
 * and stores the first returned element as the result. The send button passes that result back
 * through onClickSend. The status changes only through showEmojiWidget, and closing clears the
 * result and hides the strip before the listener hears of it.
 */
package com.qualavel.client.pinyin.widiget.emoji;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.support.utils.DisplayUtil;

/**
 * Strip above the keyboard that converts the editor's text: words to emoji (status 0) or emoji to
 * words (status 1). It shows the converted text; "发送" replaces the editor's text with it.
 */
public class TextTransformEmojiWidget extends LinearLayout {
    public static final int STATUS_TEXT_TO_EMOJI = 0;
    public static final int STATUS_EMOJI_TO_TEXT = 1;

    private TextTransformEmojiListener listener;
    private InputMethodService service;
    private TextView modeView;
    private TextView resultView;
    private TextView sendView;
    /**
     * Chooses which listener conversion textTransformEmoji calls and which label the mode view
     * shows.
     */
    private int status = STATUS_TEXT_TO_EMOJI;
    /**
     * Never null; while it is empty the send button does nothing.
     */
    private String result = "";

    public TextTransformEmojiWidget(Context context) {
        super(context);
    }

    public TextTransformEmojiWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextTransformEmojiListener(TextTransformEmojiListener listener) {
        this.listener = listener;
    }

    public void setInputMethodService(InputMethodService service) {
        this.service = service;
    }

    private TextView text(String s) {
        TextView tv = new TextView(getContext());
        int pad = DisplayUtil.dip2px(getContext(), 8);
        tv.setPadding(pad, pad, pad, pad);
        tv.setText(s);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return tv;
    }

    /** Builds the strip (once). */
    public void initView() {
        // modeView doubles as the built flag, so the repeated calls from showEmojiWidget and
        // textTransformEmoji add no second set of children.
        if (modeView != null) {
            return;
        }
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        modeView = text(modeLabel());
        modeView.setOnClickListener(v -> {
            if (listener != null) {
                listener.changeEmojiMode();
            }
        });
        addView(modeView);
        resultView = text("");
        resultView.setSingleLine(true);
        // Ellipsizing at the start keeps the end of a long converted text in view.
        resultView.setEllipsize(TextUtils.TruncateAt.START);
        // Zero width with weight 1 lets the result take whatever space the mode, send and close
        // buttons leave.
        addView(resultView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendView = text("发送");
        sendView.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        sendView.setOnClickListener(v -> {
            if (listener != null && !TextUtils.isEmpty(result)) {
                listener.onClickSend(result);
            }
        });
        addView(sendView);
        TextView close = text("×");
        close.setOnClickListener(v -> {
            // The strip clears and hides itself first; only then is the listener told.
            closeEmojiWidget();
            if (listener != null) {
                listener.closeEmojiWidget();
            }
        });
        addView(close);
    }

    private String modeLabel() {
        return status == STATUS_TEXT_TO_EMOJI ? "文字→表情" : "表情→文字";
    }

    public void showEmojiWidget(int status) {
        initView();
        this.status = status;
        modeView.setText(modeLabel());
        setVisibility(VISIBLE);
    }

    public void closeEmojiWidget() {
        clearEmojiTxt();
        setVisibility(GONE);
    }

    public void clearEmojiTxt() {
        result = "";
        if (resultView != null) {
            resultView.setText("");
        }
    }

    public String getResult() {
        return result;
    }

    /** Converts the editor's text in the current mode and shows it. */
    public void textTransformEmoji(String source) {
        // Without a listener or with empty input there is nothing to convert, so any earlier
        // result is wiped instead of left on screen.
        if (listener == null || TextUtils.isEmpty(source)) {
            clearEmojiTxt();
            return;
        }
        initView();
        String[] out = status == STATUS_TEXT_TO_EMOJI ? listener.geTextToEmojiFromCore(source) : listener.getEmojiToTextFromCore(source);
        // Falls back to the unconverted source when the listener returns null, an empty array or a
        // null first element, so result never becomes null.
        result = out != null && out.length > 0 && out[0] != null ? out[0] : source;
        resultView.setText(result);
    }
}
