/*
 * Stacks three children in a FrameLayout: the network image filling the view, a large black
 * caption centred at the bottom, and a small translucent watermark at the bottom end that stays
 * hidden until setShowWaterMark turns it on. The bean's URL feeds both the displayed image and
 * getImagePath. getGeneratedImage and saveEmotionToLocal draw the view as it looks at that moment
 * through MediaUtil, so the view must be laid out first. onSizeChanged tells the size listener
 * once the view has a real size.
 */
package com.brinotia.jb.makeexpression.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.util.MediaUtil;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.WatermarkData;
import com.fennetec.utily.WatermarkManager;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.ToastUtils;

/**
 * Shows one picture with the text put on it (at its foot) and, for templates, the user's
 * watermark; makes a picture file of what it shows to save or share.
 */
public class ExpressionBrowseView extends FrameLayout {

    /**
     * onSizeFixed is called from onSizeChanged on every change to a non-zero size, so it can come
     * more than once.
     */
    public interface ExpressionBrowseFixedListener {
        void onSizeFixed();
    }

    public interface GenerateImageListener {
        void onImageGenerated(String imagePath);
    }

    private final NetImageView imageView;
    private final TextView textView;
    private final TextView waterMarkView;
    private EmotionBean emotionBean;
    private ExpressionBrowseFixedListener fixedListener;
    private int from;

    public ExpressionBrowseView(Context context) {
        this(context, null);
    }

    public ExpressionBrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are added image first, then caption, then watermark, so the caption and
        // watermark are drawn over the picture.
        imageView = new NetImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setTextSize(22);
        textView.setTextColor(0xFF000000);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        waterMarkView = new TextView(context);
        waterMarkView.setTextSize(10);
        waterMarkView.setTextColor(0x99000000);
        waterMarkView.setVisibility(GONE);
        addView(waterMarkView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public void setEmotionBean(EmotionBean bean) {
        emotionBean = bean;
        // The bean must not be null, because its URL is read here; getImagePath later reads the
        // same bean.
        imageView.display(bean.getUrl());
    }

    public void setExpressionBrowseFixedListener(ExpressionBrowseFixedListener listener) {
        fixedListener = listener;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setShowWaterMark(boolean show) {
        // Reads the current watermark on every call, so calling it again picks up a changed
        // watermark text.
        WatermarkData watermark = WatermarkManager.getInstance().getCurrentWatermark(getContext());
        String text = watermark == null ? null : watermark.getWatermarkText();
        waterMarkView.setText(text);
        // The watermark is hidden when show is false or when there is no watermark text, so an
        // empty watermark never takes up space.
        waterMarkView.setVisibility(show && !TextUtils.isEmpty(text) ? VISIBLE : GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void resetText() {
        textView.setText(null);
    }

    public String getText() {
        // Returns an empty string rather than null after resetText, because TextView keeps an
        // empty text when set to null.
        return textView.getText().toString();
    }

    /**
     * The picture's address: its file for a picture made here, else its URL.
     */
    public String getImagePath() {
        String url = emotionBean == null ? null : emotionBean.getUrl();
        return url != null && url.startsWith("file://") ? Uri.parse(url).getPath() : url;
    }

    /**
     * Makes a picture file of what the view shows (picture, text, watermark) and passes its path.
     */
    public void getGeneratedImage(GenerateImageListener listener) {
        // Runs on the calling thread; the timestamp in the name keeps each file apart, and the
        // path passed on is null when the file could not be written.
        String path = MediaUtil.saveTargetImage(MediaUtil.drawView(this), "expression_" + System.currentTimeMillis(),
                getContext().getCacheDir().getAbsolutePath());
        listener.onImageGenerated(path);
    }

    /**
     * Saves what the view shows to the expression folder and tells the user where.
     */
    public void saveEmotionToLocal() {
        String path = MediaUtil.saveTargetImage(MediaUtil.drawView(this), "expression_" + System.currentTimeMillis(),
                MediaUtil.getExpressionDirectory(getContext()));
        // Falls back to the failure toast when saveTargetImage returned null.
        ToastUtils.showToast(getContext(), path != null ? "已保存到" + path : "保存失败");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips zero sizes so the listener only hears of a size that drawView can render at full
        // size.
        if (fixedListener != null && w > 0 && h > 0) {
            fixedListener.onSizeFixed();
        }
    }
}
