/*
 * Parses a color string and returns defaultColor when Color.parseColor throws, for example on an
 * unrecognized string.
 */
package com.qualavel.typing.recommend;

import android.graphics.Color;

public class ColorParser {

    public static int parseColor(String color, int defaultColor) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultColor;
        }
    }
}
