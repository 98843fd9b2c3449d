/*
 * Shows an image and paints a list of decorations over it, keeping one watermark decoration as the
 * current one. The view rebuilds that watermark whenever its size changes. The text and colour
 * accessors act on the current watermark and fall back to an empty string and white before the
 * first layout. Other decorations can be appended and are drawn after the image in insertion
 * order. getWatermarkBitmap renders the current watermark alone at its style size.
 */
package com.brinotia.jb.makeexpression.watermark.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brinotia.jb.makeexpression.watermark.widget.decoration.ItemDecoration;
import com.brinotia.jb.makeexpression.watermark.widget.decoration.WaterMarkDecoration;

import java.util.ArrayList;
import java.util.List;

public class ImageEditView extends AppCompatImageView {

    /**
     * Drawn in list order, so later entries paint over earlier ones; the watermark is re-appended
     * at the end on each resize.
     */
    private List<ItemDecoration> itemDecorations = new ArrayList<>();
    /**
     * Set only in onSizeChanged, so it is null until the first layout.
     */
    private ItemDecoration curDecoration;

    public ImageEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change replaces the current watermark decoration with one built for the new size,
        // keeping its text and colour, and makes it current. Until the first layout there is no
        // current decoration.
        WaterMarkDecoration decoration = new WaterMarkDecoration.Builder(w, h).build();
        // Removing the old instance stops the list from collecting an extra watermark on every
        // resize.
        if (curDecoration instanceof WaterMarkDecoration) {
            itemDecorations.remove(curDecoration);
            decoration.setText(((WaterMarkDecoration) curDecoration).getText());
            decoration.setTextColor(((WaterMarkDecoration) curDecoration).getTextColor());
        } else {
            decoration.setText("水印文字");
        }
        itemDecorations.add(decoration);
        curDecoration = decoration;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ItemDecoration decoration : itemDecorations) {
            decoration.onDraw(canvas, this);
        }
    }

    /**
     * Invalidates even when no watermark exists yet, which then only redraws the image.
     */
    public void setWatermarkText(CharSequence charSequence) {
        if (curDecoration instanceof WaterMarkDecoration) {
            ((WaterMarkDecoration) curDecoration).setText(charSequence);
        }
        invalidate();
    }

    public CharSequence getWatermarkText() {
        if (curDecoration instanceof WaterMarkDecoration) {
            return ((WaterMarkDecoration) curDecoration).getText();
        }
        return "";
    }

    public void setTextColor(int fontColor) {
        if (curDecoration instanceof WaterMarkDecoration) {
            ((WaterMarkDecoration) curDecoration).setTextColor(fontColor);
        }
        invalidate();
    }

    public int getTextColor() {
        if (curDecoration instanceof WaterMarkDecoration) {
            return ((WaterMarkDecoration) curDecoration).getTextColor();
        }
        return Color.WHITE;
    }

    public ItemDecoration getCurDecoration() {
        return curDecoration;
    }

    /**
     * Does not invalidate, so the new decoration appears on the next redraw.
     */
    public void addDecoration(ItemDecoration itemDecoration) {
        itemDecorations.add(itemDecoration);
    }

    public Bitmap getWatermarkBitmap() {
        if (curDecoration instanceof WaterMarkDecoration) {
            return curDecoration.getBitmap();
        }
        return null;
    }
}
