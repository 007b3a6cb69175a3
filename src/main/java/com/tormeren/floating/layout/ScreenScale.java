/*
 * Holds the screen size and scale factors as shared static state. They default to a 1280x720
 * screen at 160 dpi until initScale reads the real display. Sizes are forced to landscape, and
 * scaling is measured against a reference width of 1280 pixels.
 */
package com.tormeren.floating.layout;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.Logger;

public class ScreenScale {
    public static int screenWidth = 1280;
    public static int screenHeight = 720;
    public static int baseHeight = 720;
    public static float densityDpi = 160.0f;
    public static float screenScale = 1.0f;
    public static float iconScale = 1.0f;
    public static float mappingScale = 1.0f;

    /**
     * The result is truncated toward zero: with screenScale 1.5, scale(25) gives 37.
     */
    public static int scale(int dim) {
        return (int) (screenScale * ((float) dim));
    }

    /**
     * Needs AppConfig.appContext to be set. On API 17 and up it prefers getSize, and falls back to
     * the metrics pixel sizes, including when that method is missing at run time.
     */
    public static void initScale() {
        Logger.info("InitScale");
        WindowManager windowManager = (WindowManager) AppConfig.appContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (Build.VERSION.SDK_INT >= 17) {
            Point point = new Point();
            try {
                windowManager.getDefaultDisplay().getSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            } catch (NoSuchMethodError e) {
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
        } else {
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
        // always keep landscape orientation: width is the longer side
        if (screenWidth < screenHeight) {
            int t = screenWidth;
            screenWidth = screenHeight;
            screenHeight = t;
        }
        densityDpi = (float) metrics.densityDpi;
        // Example: a 1920x1080 display at 480 dpi gives screenScale 1920/1280 = 1.5 and iconScale
        // 1.5*160/480 = 0.5.
        screenScale = (((float) screenWidth) * 1.0f) / 1280.0f;
        iconScale = (screenScale * 160.0f) / densityDpi;
    }

    /**
     * Recomputes both factors from the stored width and dpi without rereading the display, so a
     * new screen size is reflected only after initScale.
     */
    public static void initMappingIconScale() {
        screenScale = (((float) screenWidth) * 1.0f) / 1280.0f;
        iconScale = (screenScale * 160.0f) / densityDpi;
        Logger.info("MappingIconInitScale");
        Logger.info("MappingIconInitScale SCREEN_SCALE:" + screenScale);
        Logger.info("MappingIconInitScale SCREEN_WIDTH_REAL:" + screenWidth);
        Logger.info("MappingIconInitScale SCREEN_HEIGHT_REAL:" + screenHeight);
    }
}
