/*
 * Lets the user drag a floating button around the screen while two guide lines track its centre,
 * and tells a short tap from a drag. On press it records the time, raw position and
 * finger-to-corner offset in ActionTimer. On move it reuses that offset to place the button. On
 * release it compares against the recorded values to decide whether the gesture was a tap.
 */
package com.tormeren.floating.newlayout;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.R;

//  浮动按钮
class FloatingDragListener implements View.OnTouchListener {
    final ActionTimer parent;

    FloatingDragListener(ActionTimer timer) {
        this.parent = timer;
    }

    public boolean onTouch(View view, MotionEvent event) {
        FloatingButton button = (FloatingButton) view;
        switch (event.getAction()) {
            default:
                break;
            case 0:
                // A press on another button first returns the earlier active one to normal size
                // and clears its scale flag, so it does not stay enlarged.
                if ((this.parent.activeButton != null) && (this.parent.activeButton != button)) {
                    this.parent.activeButton.setScale(false);
                    this.parent.activeButton.setScaleX(1.0F);
                    this.parent.activeButton.setScaleY(1.0F);
                    this.parent.activeButton = null;
                }
                this.parent.activeButton = button;
                parent.touchDownTime = System.currentTimeMillis();
                Log.e("mydatatest", "time：" + parent.touchDownTime);
                view.setScaleX(2.5F);
                view.setScaleY(2.5F);
                this.parent.downRawX = (event.getRawX());
                this.parent.downRawY = (event.getRawY());
                // The offset is the finger's distance from the button's top-left corner; a button
                // at x 100 touched at raw x 120 gives 20, so later moves put the left edge at raw
                // x minus 20.
                this.parent.touchOffsetX = (event.getRawX() - view.getX());
                this.parent.touchOffsetY = (event.getRawY() - view.getY());
                this.parent.horizontalGuide.setY(event.getRawY() - parent.touchOffsetY + view.getHeight() / 2);
                this.parent.verticalGuide.setX(event.getRawX() - parent.touchOffsetX + view.getWidth() / 2);
                break;

            case 1:
                this.parent.horizontalGuide.setVisibility(View.INVISIBLE);
                this.parent.verticalGuide.setVisibility(View.INVISIBLE);
                long upTime = System.currentTimeMillis();
//                5代表误差
                if ((Math.abs(event.getRawX() - this.parent.downRawX) < 5.0F * (ScreenScale.densityDpi / 160)) && (Math.abs(event.getRawY() - this.parent.downRawY) < 5.0F * (ScreenScale.densityDpi / 160)) && (upTime - this.parent.touchDownTime < 500L)) {
                    this.parent.editingButton = button;
                    if (button.getScale()) {
                        this.parent.onButtonTapped(button);
                    }
                }
                this.parent.controlPanel.setVisibility(View.VISIBLE);
                this.parent.panelToggle.setBackgroundResource(R.drawable.x9_minus);
                button.setScale(true);
                break;

            case 2:
                if ((Math.abs(event.getRawX() - this.parent.downRawX) > 5.0F * (ScreenScale.densityDpi / 160)) || (Math.abs(event.getRawY() - this.parent.downRawY) > 5.0F * (ScreenScale.densityDpi / 160))) {
                    this.parent.horizontalGuide.setVisibility(View.VISIBLE);
                    this.parent.verticalGuide.setVisibility(View.VISIBLE);
                }
                this.parent.controlPanel.setVisibility(View.GONE);
                this.parent.panelToggle.setBackgroundResource(R.drawable.x9_plus);
                float maxX = ScreenScale.screenWidth;
                float maxY = ScreenScale.screenHeight;

                // The centre is the new left edge plus half the width: offset 20, width 60 and raw
                // x 300 give 280 + 30 = 310. A move that would put the centre on or past a screen
                // edge is ignored, and the button keeps its last accepted place.
                float centerX = event.getRawX() - parent.touchOffsetX + view.getWidth() / 2;
                float centerY = event.getRawY() - parent.touchOffsetY + view.getHeight() / 2;
                if ((0.0F < centerX) && (centerX < maxX) && (0.0F < centerY) && (centerY < maxY)) {
                    view.setX(event.getRawX() - parent.touchOffsetX);
                    view.setY(event.getRawY() - parent.touchOffsetY);
                    parent.horizontalGuide.setY(event.getRawY() - parent.touchOffsetY + view.getHeight() / 2);
                    parent.verticalGuide.setX(event.getRawX() - parent.touchOffsetX + view.getWidth() / 2);
                    Log.e("mydatatest", "X:" + event.getRawX());
                    Log.e("mydatatest", "Y:" + event.getRawY());
                    break;
                }
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
