/*
 * Base for overlays painted onto a view's canvas; subclasses may supply a style string and a
 * rendered bitmap.
 */
package com.brinotia.jb.makeexpression.watermark.widget.decoration;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public abstract class ItemDecoration {

    public abstract void onDraw(Canvas c, View parent);

    public String getStyle() {
        return "";
    }

    public Bitmap getBitmap() {
        return null;
    }

    /**
     * 单位转换
     */
    protected static int dip2px(float dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        // Density is rounded first: at density 2.75 it becomes 3, so 4 dip gives 12.
        return (int) (dipValue * Math.round(scale) + 0.5f);
    }

}
