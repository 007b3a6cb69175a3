/*
 * Polls the floating icon layout for size changes. When the layout's longer side differs from the
 * stored width, it updates the global screen size, notifies the handler, refreshes the icons,
 * broadcasts a UI refresh and recomputes the icon scale. Every run, whether or not the size
 * changed, posts refreshTask again after retryDelay.
 */
package com.tormeren.floating.newlayout;

import android.content.Intent;
import android.os.Message;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.Logger;
import com.tormeren.floating.layout.ScreenScale;

/**
 * 检测屏幕宽度/高度是否变化（比例变化和横竖屏转换），布局变化
 *
 */
class ScreenSizeChecker implements Runnable {
    final FloatingMappingIcon mappingIcon;
    ScreenSizeChecker(FloatingMappingIcon floatingMappingIcon) {
        mappingIcon = floatingMappingIcon;
    }

    @Override
    public void run() {
        // The longer side always counts as the width, so a plain rotation is not a change.
        // Example: a 1080x2340 layout gives width 2340 and height 1080.
        int newScreenSize = mappingIcon.iconLayout.getWidth() > mappingIcon.iconLayout.getHeight() ? mappingIcon.iconLayout.getWidth() : mappingIcon.iconLayout.getHeight();
        if (newScreenSize != mappingIcon.screenWidth) {
            Logger.debug("change TVConst_Floating.SCREEN_WIDTH_REAL=" + ScreenScale.screenWidth);
            Logger.debug("change FloatingMappingIcon width:" + mappingIcon.iconLayout.getWidth());
            Logger.debug("change FloatingMappingIcon height:" + mappingIcon.iconLayout.getHeight());
            if (mappingIcon.iconLayout.getWidth() > mappingIcon.iconLayout.getHeight()) {
                ScreenScale.screenWidth = mappingIcon.iconLayout.getWidth();
                ScreenScale.screenHeight = mappingIcon.iconLayout.getHeight();

            } else {
                ScreenScale.screenWidth = mappingIcon.iconLayout.getHeight();
                ScreenScale.screenHeight = mappingIcon.iconLayout.getWidth();
            }
            Logger.debug("change TVConst_Floating.SCREEN_WIDTH_REAL=" + ScreenScale.screenWidth);

            // Message what 100 carries the new width in arg1; screenWidth is stored before
            // refreshIcons runs.
            Message msg = new Message();
            msg.what = 100;
            msg.arg1 = ScreenScale.screenWidth;
            mappingIcon.handler.sendMessage(msg);

            mappingIcon.screenWidth = ScreenScale.screenWidth;
            mappingIcon.refreshIcons();

            // send broadcast to refresh UI in keymapping
            Intent intent = new Intent("keymapping_test_event");
            intent.putExtra("action", "refresh_button_ui");// 刷新UI
            AppConfig.appContext.sendBroadcast(intent);

            ScreenScale.initMappingIconScale();
        }
        // 延迟后再次检测
        mappingIcon.refreshHandler.postDelayed(mappingIcon.refreshTask, mappingIcon.retryDelay);
    }
}
