package com.wellaren.common;

import android.graphics.Color;

public final class ColorUtils {
    private ColorUtils() {
    }

    /**
     * White on a dark colour, black on a light one, by the colour's perceived luminance.
     */
    public static int getContrastColor(int color) {
        // The weights sum to 1, so the value is 0 to 1: blue gives 0.114 and white, yellow gives
        // 0.886 and black.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5 ? Color.BLACK : Color.WHITE;
    }
}
