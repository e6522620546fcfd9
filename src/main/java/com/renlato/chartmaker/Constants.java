/*
 * Holds shared limits, keys and sizes: cell count bounds, preference and chart-id keys, the zoom
 * range, the default cell color, separators, and the pixel sizes used to draw cells, images and
 * numbers.
 */
package com.renlato.chartmaker;

public interface Constants {
    public static final int MAX_CELL = 100;
    public static final int MIN_CELL = 1;
    public static final String CHART_ID = "chart_saved_id";
    public static final String PREFS_NAME = "com.pipapp.chartmaker";

    public static final String COLOR_SEPARATOR = "$";

    public static final float ZOOMSCALE_MAX = 4f;
    public static final float ZOOMSCALE_MIN = 1f;

    public static final String DEFAULT_CELL_COLOR = "#FFFFFF";

    public static final String REGULAR_EXP = ",";

    public static final int MAX_WIDTH = 2;

    /**
     * Cell size in pixels; ExportImage multiplies these by row and column indices to place lines,
     * backgrounds and symbols.
     */
    public static final float CELL_HEIGHT = 32;
    public static final float CELL_WIDTH = 37;
    public static final int NUMBER_BAR_HEIGHT = 32;

    public static final int IMAGE_HEIGHT = 32;
    public static final int IMAGE_WIDTH = 32;

    public static final String TAG = "Chart Maker";

    public static final int textLineHeight = 26;
}
