/*
 * Handles a custom size tag while Html parses markup. The text between the opening and closing
 * tags is given a fixed size, specified in dp and converted to pixels.
 */
package common;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import common.support.utils.DisplayUtil;

import org.xml.sax.XMLReader;

/**
 * 字体自定义标签
 */
public class SizeLabel implements Html.TagHandler {
    private int startIndex = 0;
    private int stopIndex = 0;
    private int size;

    public SizeLabel(int initSize) {
        size = initSize;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.toLowerCase().equals("size")) {
            if (opening) {
                // The start offset is kept in a single field, so a nested size tag replaces it.
                // For example, "x<size>ab</size>" gives start 1 and stop 3.
                startIndex = output.length();
            } else {
                stopIndex = output.length();
                output.setSpan(new AbsoluteSizeSpan(dip2px(size)), startIndex, stopIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public static int dip2px(float dpValue) {
        return DisplayUtil.dip2px(dpValue);
    }
}
