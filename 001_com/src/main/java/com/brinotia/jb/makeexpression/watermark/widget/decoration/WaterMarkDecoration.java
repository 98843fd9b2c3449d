/*
 * Draws one line of watermark text, placed by gravity inside the view, with an optional dashed
 * frame around it. A WatermarkStyle holds the reference size, padding, margins, font size, colour
 * and alpha. The constructor copies these into paints and rectangles, and Builder fills a style
 * with dip-based defaults. Each onDraw first rescales the font and margins when the drawing size
 * differs from the style size, then places the text and its frame. getBitmap reuses onDraw without
 * a parent to render the text alone, and getStyle exports the style as JSON.
 */
package com.brinotia.jb.makeexpression.watermark.widget.decoration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;

import com.google.gson.Gson;
import com.brinotia.jb.makeexpression.util.AssetsUtils;

import common.support.base.BaseApp;

public class WaterMarkDecoration extends ItemDecoration {

    private static final String DEFAULT_TEXT = "水印文字";
    /**
     * Shared with the builder and changed by recalculate and the setters, so its size and font
     * values follow the last drawing.
     */
    private WatermarkStyle style;

    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private Paint textAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * When true, onDraw also strokes the dashed frame; getBitmap switches it off for its own
     * render.
     */
    private boolean editMode = true;

    private Rect textRect = new Rect();

    private Rect outTextRect = new Rect();

    private Rect outAreaRect = new Rect();

    private RectF marginRect = new RectF();

    private RectF paddingRect = new RectF();

    private Rect tempRect = new Rect();

    private CharSequence text = "";
    private int gravity;


    public WaterMarkDecoration(WatermarkStyle style) {
        this.style = style;
        paddingRect.set(style.paddingLeft, style.paddingTop, style.paddingRight, style.paddingBottom);
        marginRect.set(style.marginLeft, style.marginTop, style.marginRight, style.marginBottom);
        gravity = style.gravity;
        textPaint.setTextSize(style.fontSize);
        textPaint.setColor(style.fontColor);
        // Alpha is set after the colour because setColor also overwrites alpha; this order leaves
        // fontAlpha in effect.
        textPaint.setAlpha(style.fontAlpha);
        textPaint.setShadowLayer(dip2px(1), 0f, dip2px(1), Color.parseColor("#4c000000"));
        textPaint.setTypeface(AssetsUtils.getTypeface(BaseApp.getContext()));

        textAreaPaint.setPathEffect(new DashPathEffect(new float[]{10, 6}, 0));
        textAreaPaint.setColor(Color.WHITE);
        textAreaPaint.setStyle(Paint.Style.STROKE);
        textAreaPaint.setStrokeWidth(dip2px(1.5f));
    }

    @Override
    public String getStyle() {
        return new Gson().toJson(style, WatermarkStyle.class);
    }

    @Override
    public void onDraw(Canvas canvas, View parent) {
        // Null or empty text still draws the default, while getText keeps returning the empty
        // value.
        CharSequence text = this.text == null || this.text.length() == 0 ? DEFAULT_TEXT : this.text;
        int parentWidth = style.width;
        int parentHeight = style.height;
        // Without a parent, as in getBitmap, the style's own size is used, so no rescale happens.
        if (parent != null) {
            parentWidth = parent.getMeasuredWidth();
            parentHeight = parent.getMeasuredHeight();
        }
        recalculate(parentWidth, parentHeight);

        textPaint.getTextBounds(text.toString(), 0, text.length(), textRect);
        // The text goes inside the view inset by margin plus padding. The frame below is the text
        // size plus padding, placed inside the margin-only inset, so with the same gravity it
        // surrounds the text by the padding on each side.
        tempRect.set(Math.round(marginRect.left + paddingRect.left), Math.round(marginRect.top + paddingRect.top), Math.round(parentWidth - marginRect.right - paddingRect.right), Math.round(parentHeight - marginRect.bottom - paddingRect.bottom));
        Gravity.apply(gravity, textRect.width(), textRect.height(), tempRect, outTextRect);


        tempRect.set(Math.round(marginRect.left), Math.round(marginRect.top), Math.round(parentWidth - marginRect.right), Math.round(parentHeight - marginRect.bottom));

        Gravity.apply(gravity, Math.round(textRect.width() + paddingRect.left + paddingRect.right), Math.round(textRect.height() + paddingRect.top + paddingRect.bottom), tempRect, outAreaRect);

        // The baseline is the placed top minus textRect.top, which is negative above the baseline:
        // with bounds top -30 and placed top 500, the baseline is 530 and the glyph tops land on
        // 500.
        canvas.drawText(text.toString(), outTextRect.left, outTextRect.top - textRect.top, textPaint);

        if (editMode) {
            canvas.drawRect(outAreaRect, textAreaPaint);
        }
    }

    private void recalculate(int parentWidth, int parentHeight) {
        // Scaling uses the height ratio only and is relative to the last size, so successive
        // resizes compound to the total change.
        if (parentWidth == style.width && parentHeight == style.height) {
            return;
        }
        // Example: style height 400 and parent height 800 give ratio 2, turning a 39 px font into
        // 78 px and a 12 px margin into 24 px; padding is not scaled.
        float ratio = (float) parentHeight / (float) style.height;
        style.width = parentWidth;
        style.height = parentHeight;
        float fontSize = style.fontSize * ratio;
        style.fontSize = fontSize;
        textPaint.setTextSize(fontSize);
        marginRect.set(marginRect.left * ratio, marginRect.top * ratio, marginRect.right * ratio, marginRect.bottom * ratio);
    }

    @Override
    public Bitmap getBitmap() {
        // Sized from the style, which holds the last drawn size; the caller's editMode is restored
        // after the frameless render.
        Bitmap bitmap = Bitmap.createBitmap(style.width, style.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        boolean editMode = this.editMode;
        this.editMode = false;
        onDraw(canvas, null);
        this.editMode = editMode;
        return bitmap;
    }

    public void setIsEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setTextSize(float fs) {
        style.fontSize = fs;
        textPaint.setTextSize(fs);
    }

    public void setTextColor(int fontColor) {
        style.fontColor = fontColor;
        textPaint.setColor(fontColor);
    }

    public int getTextColor() {
        return textPaint.getColor();
    }

    public void setText(CharSequence charSequence) {
        if (charSequence == null) {
            text = "";
        } else {
            text = charSequence;
        }
    }

    public CharSequence getText() {
        return text;
    }

    public static class Builder {
        /**
         * These defaults are converted to pixels once, when the builder is created.
         */
        private Rect paddingOutRect = new Rect(dip2px(5), dip2px(3), dip2px(5), dip2px(3));
        private Rect marginOutRect = new Rect(dip2px(4), dip2px(4), dip2px(4), dip2px(4));
        private int gravity = Gravity.BOTTOM | Gravity.END;
        private float fontSize = dip2px(13);
        private int fontColor = Color.WHITE;
        /**
         * Alpha 204 of 255, about 80 percent opaque.
         */
        private int fontAlpha = 204;

        private WatermarkStyle style;
        private int width;
        private int height;

        public Builder(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public Builder(WatermarkStyle style) {
            this.style = style;
        }

        /**
         * Writes the builder defaults into a new style. A style given to the constructor is used
         * as it is.
         */
        public WaterMarkDecoration build() {
            if (style != null) {
                return new WaterMarkDecoration(style);
            }
            style = new WatermarkStyle();
            style.width = width;
            style.height = height;
            style.paddingLeft = paddingOutRect.left;
            style.paddingTop = paddingOutRect.top;
            style.paddingRight = paddingOutRect.right;
            style.paddingBottom = paddingOutRect.bottom;
            style.marginLeft = marginOutRect.left;
            style.marginTop = marginOutRect.top;
            style.marginRight = marginOutRect.right;
            style.marginBottom = marginOutRect.bottom;
            style.gravity = gravity;
            style.fontSize = fontSize;
            style.fontColor = fontColor;
            style.fontAlpha = fontAlpha;
            return new WaterMarkDecoration(style);
        }
    }

    /**
     * A plain field holder that getStyle serializes with Gson by field name; width and height are
     * the size the font and margins were last scaled for.
     */
    public static class WatermarkStyle {
        private int width;
        private int height;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;
        private int marginLeft;
        private int marginTop;
        private int marginRight;
        private int marginBottom;
        private int gravity;
        private float fontSize;
        private int fontColor;
        private int fontAlpha;
        private int fontTypeface;
    }

}
