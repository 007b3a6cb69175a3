/*
 * Handles touches on the floating mapping buttons of the layout editor. A press enlarges and
 * selects a button. A move drags it under crosshair dividers and checks the recycle zone. A
 * release decides whether the gesture was a tap, a placement, a drop into the recycle zone or a
 * snap back. All state lives in the shared FloatingSettingConfig (selected button, touch-down
 * point and time, grab offsets, recycle flag, guide step), so each release reads what the press
 * and moves stored. While the guide is showing, the release handler also moves the guide from step
 * 1 through step 4, depending on where the guide icon ends up.
 */
package com.tormeren.floating.newlayout;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.tormeren.config.KeyMapping;
import com.tormeren.config2.AppSettings;
import com.tormeren.config2.Logger;
import com.tormeren.floating.layout.ScreenScale;
import com.game.motionelf.R;

/**
     * 按钮触摸事件
     */
    class FloatingIconTouchListener implements View.OnTouchListener {
        /**
         * Editor state that this listener reads and writes on every event; the touch-down values
         * stored here on a press are read back by later move and release events.
         */
        final FloatingSettingConfig settingConfig;

        FloatingIconTouchListener(FloatingSettingConfig floatingSettingConfig) {
            settingConfig = floatingSettingConfig;
        }

        /**
         * Returns false on every path, so the view's own onTouchEvent still runs after this
         * listener.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Acts only when no button is selected, when the touched view is the selected one, or
            // when the selected button's last gesture has ended (id 3). A second button pressed
            // while another is still held or dragged is ignored.
            if (settingConfig.scaledButton == null || (settingConfig.scaledButton != null && settingConfig.scaledButton == (FloatingButton) view) ||
                    (settingConfig.scaledButton != null && settingConfig.scaledButton.getId() == 3)) {
                // Every view this listener is attached to must be a FloatingButton; the cast
                // throws ClassCastException otherwise.
                FloatingButton currentButton = (FloatingButton) view;
                // While the guide is showing, only the guide icon reacts, and not at step 4.
                if (!FloatingSettingConfig.guideShowing || (currentButton == settingConfig.guideIcon && settingConfig.guideStep != 4)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Pressing a different button first shrinks the previously selected
                            // one back to scale 1 and clears its scale flag, so at most one button
                            // is enlarged at a time.
                            if (settingConfig.scaledButton != null && settingConfig.scaledButton != currentButton) {
                                settingConfig.scaledButton.setScale(false);
                                settingConfig.scaledButton.setScaleX(1);
                                settingConfig.scaledButton.setScaleY(1);
                                settingConfig.scaledButton = null;
                            }
                            settingConfig.scaledButton = currentButton;
                            settingConfig.scaledButton.setId(1);// 1 touchDown 2 move 3 touchUp
                            // Press time, compared on release against the 500 ms tap limit.
                            settingConfig.touchDownTime = System.currentTimeMillis();
                            // Joysticks and the keyCode 116 button grow to 2x, every other button
                            // to 2.5x; the enlargement stays after release unless a reset or
                            // snap-back path sets it back to 1.
                            if (currentButton.getJoystick()) {
                                currentButton.setScaleX(2);
                                currentButton.setScaleY(2);
                            } else if (currentButton.keyCode == 116) {
                                currentButton.setScaleX(2);
                                currentButton.setScaleY(2);
                            } else {
                                currentButton.setScaleX(2.5f);
                                currentButton.setScaleY(2.5f);
                            }
                            // Touch-down point in screen coordinates; the tap and drag thresholds
                            // are measured from it.
                            settingConfig.touchDownRawX = event.getRawX();
                            settingConfig.touchDownRawY = event.getRawY();
                            // Grab offset between the finger and the button's top-left corner, so
                            // the same point of the button stays under the finger while dragging.
                            // Example: with the button at x 50 and the finger at raw x 80, offsetX
                            // is 30; a finger at 200 then puts the button at 170.
                            settingConfig.offsetX = event.getRawX() - (float) view.getX();
                            settingConfig.offsetY = event.getRawY() - (float) view.getY();
                            // Places the horizontal and vertical dividers through the button's
                            // centre (top-left plus half its size, halved in integer arithmetic),
                            // forming a crosshair. They become visible only once a move passes the
                            // 5-unit threshold.
                            settingConfig.horizontalDivider.setY(event.getRawY() - settingConfig.offsetY + (view.getHeight() / 2));
                            settingConfig.verticalDivider.setX(event.getRawX() - settingConfig.offsetX + (view.getWidth() / 2));
                            //新手引导
                            if (FloatingSettingConfig.guideShowing && settingConfig.guideStep == 1) {
                                // Guide: pressing the guide icon hides the hints of the current
                                // step (1, 2 or 3); the release handler shows them again or moves
                                // on to the next step.
                                settingConfig.guideStep1.setVisibility(View.INVISIBLE);
                                settingConfig.guideHandPoint.setVisibility(View.INVISIBLE);
                                settingConfig.guideLine3.setVisibility(View.INVISIBLE);
                            }
                            if (FloatingSettingConfig.guideShowing && settingConfig.guideStep == 2) {
                                settingConfig.guideStep2.setVisibility(View.INVISIBLE);
                            }
                            if (FloatingSettingConfig.guideShowing && settingConfig.guideStep == 3) {
                                settingConfig.guideStep2.setVisibility(View.INVISIBLE);
                                settingConfig.guideStep3.setVisibility(View.INVISIBLE);
                                settingConfig.guideLine1.setVisibility(View.INVISIBLE);
                                settingConfig.guideLine2.setVisibility(View.INVISIBLE);
                            }
                            //新手引导
                            break;
                        case MotionEvent.ACTION_MOVE:// 2
                            // Id 2 marks the gesture as a drag in progress, so the check at the
                            // top keeps other buttons from reacting until this one is released.
                            settingConfig.scaledButton.setId(2);
                            // The dividers appear once the finger has moved more than 5 *
                            // screenScale pixels on either axis from the touch-down point. With
                            // screenScale 2, a 12 px move shows them and an 8 px move does not.
                            if (Math.abs(event.getRawX() - settingConfig.touchDownRawX) > 5 * ScreenScale.screenScale || Math.abs(event.getRawY() - settingConfig.touchDownRawY) > 5 * ScreenScale.screenScale) {
                                settingConfig.horizontalDivider.setVisibility(View.VISIBLE);
                                settingConfig.verticalDivider.setVisibility(View.VISIBLE);
                            }
                            // While dragging, the mode button and the menu panel are hidden and
                            // the minus button shows the recycle icon, which makes it the drop
                            // target; the release restores all of them.
                            settingConfig.modeButton.setVisibility(View.GONE);
                            settingConfig.menuPanel.setVisibility(View.GONE);
                            settingConfig.minusButton.setBackgroundResource(R.drawable.x9_recycle);
                            settingConfig.updateButtonVisibility(view);
                            // Tip 2 is shown in editing mode and tip 1 otherwise; tip 3 replaces
                            // it over the recycle zone, and tip 0 is set after release.
                            if (settingConfig.editing) {
                                settingConfig.updateTip(2);
                            } else {
                                settingConfig.updateTip(1);
                            }

                            float width = ScreenScale.screenWidth;
                            float height = ScreenScale.screenHeight;
                            // Proposed centre of the button for this finger position. The move is
                            // applied only if the centre stays strictly inside the screen, so a
                            // button can be dragged until half of it is off an edge but no
                            // further. Example: for a 100 px button on a 1920 px wide screen, a
                            // top-left of 1880 gives a centre of 1930, so the move is skipped and
                            // the button stays where it was.
                            float newX = event.getRawX() - settingConfig.offsetX + (float) (view.getWidth() / 2);
                            float newY = event.getRawY() - settingConfig.offsetY + (float) (view.getHeight() / 2);
                            if (0 < newX && newX < width && 0 < newY && newY < height) {
                                currentButton.setX(event.getRawX() - settingConfig.offsetX);
                                currentButton.setY(event.getRawY() - settingConfig.offsetY);
                                settingConfig.horizontalDivider.setY(event.getRawY() - settingConfig.offsetY + (view.getHeight() / 2));
                                settingConfig.verticalDivider.setX(event.getRawX() - settingConfig.offsetX + (view.getWidth() / 2));
                                Log.e("mydatatest","X:"+event.getRawX());
                                Log.e("mydatatest","Y:"+event.getRawY());
                            }
                            // The recycle check uses the centre derived from the finger even when
                            // the bounds check rejected the move, so the zone can activate while
                            // the button itself stays at its last accepted position.
                            float iconCenterX2 = event.getRawX() - settingConfig.offsetX + (float) (view.getWidth() / 2);
                            float iconCenterY2 = event.getRawY() - settingConfig.offsetY + (float) (view.getHeight() / 2);
                            // Two nested rectangles. The centre must enter the inner active rect
                            // to first set inRecycle. Once it is set, the zone stays active
                            // anywhere inside the outer recycle rect, until the centre leaves that
                            // rect.
                            if (settingConfig.recycleLeft < iconCenterX2 && iconCenterX2 < settingConfig.recycleRight
                                    && settingConfig.recycleTop < iconCenterY2 && iconCenterY2 < settingConfig.recycleBottom) {
                                if (settingConfig.inRecycle || (settingConfig.recycleActiveLeft < iconCenterX2
                                        && iconCenterX2 < settingConfig.recycleActiveRight
                                        && settingConfig.recycleActiveTop < iconCenterY2
                                        && iconCenterY2 < settingConfig.recycleActiveBottom)) {
                                    // Inside the zone, the minus button shows the active icon at
                                    // 2x and the dragged button is flagged for removal; the actual
                                    // removal or reset happens on release.
                                    settingConfig.inRecycle = true;
                                    settingConfig.minusButton.setBackgroundResource(R.drawable.x9_recycle_active);
                                    settingConfig.minusButton.setScaleX(2);
                                    settingConfig.minusButton.setScaleY(2);
                                    currentButton.setRemove(true);
                                    settingConfig.updateTip(3);
                                }
                            } else {
                                // Outside the outer rect, the zone is deactivated and the remove
                                // flag cleared, so dragging back out cancels the drop.
                                settingConfig.inRecycle = false;
                                settingConfig.minusButton.setBackgroundResource(R.drawable.x9_recycle);
                                settingConfig.minusButton.setScaleX(1);
                                settingConfig.minusButton.setScaleY(1);
                                currentButton.setRemove(false);
                                if (settingConfig.editing) {
                                    settingConfig.updateTip(2);
                                } else {
                                    settingConfig.updateTip(1);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // Id 3 ends the gesture, which lets any button be pressed next.
                            settingConfig.scaledButton.setId(3);
                            settingConfig.horizontalDivider.setVisibility(View.INVISIBLE);
                            settingConfig.verticalDivider.setVisibility(View.INVISIBLE);
                            long current = System.currentTimeMillis();
                            // A tap is a release within 5 * screenScale pixels of the press on
                            // both axes and less than 500 ms after it, on a button whose tag is 0.
                            if (((Integer) view.getTag() == 0
                                    && Math.abs(event.getRawX() - settingConfig.touchDownRawX) < 5 * ScreenScale.screenScale
                                    && Math.abs(event.getRawY() - settingConfig.touchDownRawY) < 5 * ScreenScale.screenScale
                                    && current - settingConfig.touchDownTime < 500)) {
                                // Every such tap selects the button, but handleButtonClick runs
                                // only if the button's scale flag is already set. The flag is set
                                // at the end of every release and cleared when another button is
                                // pressed or the button is reset. So the first tap after touching
                                // another button only selects this one, and the next tap opens it.
                                settingConfig.selectedButton = currentButton;
                                if (currentButton.getScale()) {
                                    if (FloatingSettingConfig.guideShowing) {
                                        // During the guide only step 2 accepts the click. The
                                        // click sets guideFlag and moves the guide to step 3, and
                                        // guideFlag stops the rest of this same release from being
                                        // handled as a step-3 release.
                                        if (settingConfig.guideStep == 2) {
                                            settingConfig.handleButtonClick(currentButton);
                                            settingConfig.guideFlag = true;
                                            settingConfig.guideStep = 3;
                                        }
                                    } else {
                                        settingConfig.handleButtonClick(currentButton);
                                    }
                                }
                            }
                            // A non-zero tag marks a button still at its home slot (X0, Y0).
                            // Dragging it more than 20 * screenScale pixels on either axis places
                            // it: its tag becomes 0 and its type-specific defaults are set. A
                            // shorter drag snaps it back home at scale 1.
                            if ((int) view.getTag() != 0) {
                                if (Math.abs(event.getRawX() - settingConfig.touchDownRawX) > 20 * ScreenScale.screenScale
                                        || Math.abs(event.getRawY() - settingConfig.touchDownRawY) > 20 * ScreenScale.screenScale) {
                                    currentButton.setTag(0);
                                    // A placed joystick gets radius 64. When peripheralType is 1,
                                    // it also gets four key mappings labelled W, A, S and D with
                                    // subTypes 0, 3, 2 and 1, appended after any mappings it
                                    // already holds.
                                    if (currentButton.getJoystick()) {
                                        currentButton.radius = 64;
                                        currentButton.setReset(false);
                                        if (AppSettings.peripheralType == 1) {
                                            currentButton.type = 1;
                                            KeyMapping keyMapping1 = new KeyMapping();
                                            keyMapping1.keyCode = 26;
                                            keyMapping1.key = "W";
                                            keyMapping1.subType = 0;
                                            currentButton.mappingKeys.add(keyMapping1);
                                            KeyMapping keyMapping2 = new KeyMapping();
                                            keyMapping2.keyCode = 4;
                                            keyMapping2.key = "A";
                                            keyMapping2.subType = 3;
                                            currentButton.mappingKeys.add(keyMapping2);
                                            KeyMapping keyMapping3 = new KeyMapping();
                                            keyMapping3.keyCode = 22;
                                            keyMapping3.key = "S";
                                            keyMapping3.subType = 2;
                                            currentButton.mappingKeys.add(keyMapping3);
                                            KeyMapping keyMapping4 = new KeyMapping();
                                            keyMapping4.keyCode = 7;
                                            keyMapping4.key = "D";
                                            keyMapping4.subType = 1;
                                            currentButton.mappingKeys.add(keyMapping4);
                                        }
                                    }
                                    // A placed keyCode 116 button gets type 3, speedyGua 0, sentyX
                                    // 50 and sentyY 25.
                                    if (currentButton.keyCode == 116) {
                                        currentButton.type = 3;
                                        currentButton.speedyGua = 0;
                                        currentButton.sentyX = 50;
                                        currentButton.sentyY = 25;
                                        currentButton.setReset(false);
                                    }
                                    // Removing and re-adding listenView makes it the last child of
                                    // rootLayout, so it draws on top; it is then shown and
                                    // listening is set. A recycle drop of this button clears both
                                    // again.
                                    if (currentButton.keyCode == 999) {
                                        settingConfig.rootLayout.removeView(settingConfig.listenView);
                                        settingConfig.rootLayout.addView(settingConfig.listenView);
                                        settingConfig.listening = true;
                                        settingConfig.listenView.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    currentButton.setX(currentButton.getX0());
                                    currentButton.setY(currentButton.getY0());
                                    currentButton.setScaleX(1);
                                    currentButton.setScaleY(1);
                                }
                            }
                            // Centre from the final finger position, used to test the recycle drop
                            // and as the guide's drop point.
                            float newX2 = event.getRawX() - settingConfig.offsetX + (float) (view.getWidth() / 2);
                            float newY2 = event.getRawY() - settingConfig.offsetY + (float) (view.getHeight() / 2);
                            // A drop counts only if the zone was active during the move and the
                            // release centre is still inside the outer rect.
                            if (settingConfig.inRecycle && settingConfig.recycleLeft < newX2 && newX2 < settingConfig.recycleRight
                                    && settingConfig.recycleTop < newY2 && newY2 < settingConfig.recycleBottom) {
                                // With peripheralType 1, a button whose keyCode is not in
                                // addedKeyCodes is removed from the layout and from buttonViews;
                                // every other dropped button is reset to its home slot instead.
                                if (AppSettings.peripheralType == 1 && !settingConfig.addedKeyCodes.contains(currentButton.keyCode)) {
                                    Logger.info("removeView  kb");
                                    settingConfig.rootLayout.removeView(currentButton);
                                    settingConfig.buttonViews.remove(currentButton);

                                } else {
                                    // For a keyCode in addedKeyCodes, the home slot is recomputed
                                    // from the page position arrays at the same index, scaled by
                                    // screenScale. Example: index 2 with pageXPositions[2] = 300
                                    // and screenScale 1.5 gives X0 = 450. The arrays must be at
                                    // least as long as addedKeyCodes.
                                    if (AppSettings.peripheralType == 1 && settingConfig.addedKeyCodes.contains(currentButton.keyCode)) {
                                        for (int i = 0; i < settingConfig.addedKeyCodes.size(); i++) {
                                            if ((Integer) settingConfig.addedKeyCodes.get(i) == currentButton.keyCode) {
                                                currentButton.setX0(settingConfig.pageXPositions[i] * ScreenScale.screenScale);
                                                currentButton.setY0(settingConfig.pageYPositions[i] * ScreenScale.screenScale);
                                            }
                                        }
                                    }
                                    // The macro's step count is taken off the shared macroKeyCount
                                    // before the macro flag is cleared below; with the order
                                    // swapped, the subtraction would be skipped.
                                    if (currentButton.getMacro()) {
                                        FloatingSettingConfig.macroKeyCount -= currentButton.steps.size();
                                    }
                                    currentButton.setX(currentButton.getX0());
                                    currentButton.setY(currentButton.getY0());
                                    currentButton.setScaleX(1);
                                    currentButton.setScaleY(1);
                                    // Restoring the page as the tag returns the button to the
                                    // unplaced state, so its next drag must pass the 20-unit
                                    // threshold again.
                                    currentButton.setTag(currentButton.getPage());
                                    currentButton.reset();
                                    currentButton.setReset(true);
                                    currentButton.setMacro(false);
                                    currentButton.setRemove(false);
                                    currentButton.setScale(false);
                                    // Removing and re-adding the button makes it the last child of
                                    // rootLayout, so it draws above the other views; the later
                                    // remove and add pairs work the same way.
                                    settingConfig.rootLayout.removeView(currentButton);
                                    settingConfig.rootLayout.addView(currentButton);
                                    if (currentButton.keyCode == 999) {
                                        settingConfig.listening = false;
                                        settingConfig.listenView.setVisibility(View.GONE);
                                    }
                                    // While the menu is hidden, a reset button stays hidden along
                                    // with it.
                                    if (settingConfig.menuHidden) {
                                        currentButton.setVisibility(View.GONE);
                                    }
                                    //guide mode
                                    if (FloatingSettingConfig.guideShowing && settingConfig.guideStep < 3) {
                                        // In guide steps 1 and 2, the reset icon keeps its 2.5x
                                        // scale instead of the 1x set above.
                                        currentButton.setScaleX(2.5f);
                                        currentButton.setScaleY(2.5f);
                                    }
                                    //guide mode
                                }
                            }
                            // Restores what the move hid: the mode button (except with
                            // peripheralType 2), the menu panel and the minus icon; it then
                            // reselects the current page. With the menu hidden, the minus button
                            // shows the plus icon instead.
                            if (!settingConfig.menuHidden) {
                                if (AppSettings.peripheralType != 2) {
                                    settingConfig.modeButton.setVisibility(View.VISIBLE);
                                }
                                settingConfig.menuPanel.setVisibility(View.VISIBLE);
                                settingConfig.minusButton.setBackgroundResource(R.drawable.x9_minus);
                                settingConfig.selectPage(settingConfig.selectedPage);
                            } else {
                                settingConfig.minusButton.setBackgroundResource(R.drawable.x9_plus);
                            }
                            settingConfig.updateTip(0);
                            // This flag is what allows the next quick tap on this button to reach
                            // handleButtonClick.
                            currentButton.setScale(true);
                            settingConfig.inRecycle = false;
                            settingConfig.minusButton.setScaleX(1);
                            settingConfig.minusButton.setScaleY(1);
                            //新手引导
                            if (FloatingSettingConfig.guideShowing && settingConfig.guideStep == 1) {
                                // Guide step 1 succeeds when the icon's top-left corner, not its
                                // centre, ends strictly inside the guideTarget bounds.
                                float guideAreaMinX = settingConfig.guideTarget.getX();
                                float guideAreaMaxX = settingConfig.guideTarget.getX() + settingConfig.guideTarget.getWidth();
                                float guideAreaMinY = settingConfig.guideTarget.getY();
                                float guideAreaMaxY = settingConfig.guideTarget.getY() + settingConfig.guideTarget.getHeight();
                                if (currentButton.getX() > guideAreaMinX &&
                                        currentButton.getX() < guideAreaMaxX &&
                                        currentButton.getY() > guideAreaMinY &&
                                        currentButton.getY() < guideAreaMaxY) {
                                    settingConfig.rootLayout.removeView(currentButton);
                                    settingConfig.rootLayout.addView(currentButton);
                                    //隐藏第一帧
                                    settingConfig.guideStep1.setVisibility(View.INVISIBLE);
                                    settingConfig.guideLine4.setVisibility(View.INVISIBLE);
                                    settingConfig.guideTarget.setVisibility(View.INVISIBLE);
                                    settingConfig.guideHandPoint.setVisibility(View.INVISIBLE);
                                    settingConfig.guideLine3.setVisibility(View.INVISIBLE);
                                    //显示第二帧
                                    settingConfig.dropX = newX2;
                                    // The drop point is the icon's centre at release. Step 2's
                                    // hint is placed 200 * screenScale pixels up and left of it,
                                    // and later guide steps move the icon back to this point.
                                    settingConfig.dropY = newY2;
                                    settingConfig.guideStep2.setX(newX2 - 200 * ScreenScale.screenScale);
                                    settingConfig.guideStep2.setY(newY2 - 200 * ScreenScale.screenScale);
                                    settingConfig.guideStep2.setVisibility(View.VISIBLE);
                                    settingConfig.guideHandClick.setVisibility(View.VISIBLE);
                                    //画一个十字架，辅助定位
                                    settingConfig.guideLine1.setX(0);
                                    // guideLine1 runs from x 0 at the drop point's height, and
                                    // guideLine2 from y 0 at its x, giving a crosshair through the
                                    // drop point.
                                    settingConfig.guideLine1.setY(newY2);
                                    settingConfig.guideLine2.setX(newX2);
                                    settingConfig.guideLine2.setY(0);
                                    settingConfig.guideStep = 2;
                                } else {
                                    // reset current button
                                    currentButton.setX(currentButton.getX0());
                                    // A miss resets the icon to its home slot, the same way a
                                    // recycle drop does, and shows the step 1 hints again, so step
                                    // 1 must be repeated.
                                    currentButton.setY(currentButton.getY0());
                                    currentButton.setScaleX(1);
                                    currentButton.setScaleY(1);
                                    currentButton.setTag(currentButton.getPage());
                                    currentButton.reset();
                                    currentButton.setReset(true);
                                    currentButton.setMacro(false);
                                    currentButton.setRemove(false);
                                    currentButton.setScale(false);
                                    settingConfig.rootLayout.removeView(currentButton);
                                    settingConfig.rootLayout.addView(currentButton);
                                    settingConfig.guideStep1.setVisibility(View.VISIBLE);
                                    settingConfig.guideHandPoint.setVisibility(View.VISIBLE);
                                    settingConfig.guideLine3.setVisibility(View.VISIBLE);
                                }
                            } else if (FloatingSettingConfig.guideShowing && settingConfig.guideStep == 2 && !settingConfig.guideFlag) {
                                // At step 2, a release that did not produce the click moves the
                                // icon back to the drop point and shows the step 2 hints again.
                                currentButton.setX(settingConfig.dropX - currentButton.getWidth() / 2);
                                currentButton.setY(settingConfig.dropY - currentButton.getWidth() / 2);
                                settingConfig.rootLayout.removeView(currentButton);
                                settingConfig.rootLayout.addView(currentButton);
                                settingConfig.guideStep2.setX(settingConfig.dropX - 200 * ScreenScale.screenScale);
                                settingConfig.guideStep2.setY(settingConfig.dropY - 200 * ScreenScale.screenScale);
                                settingConfig.guideStep2.setVisibility(View.VISIBLE);
                                settingConfig.guideHandClick.setVisibility(View.VISIBLE);
                            }
                            // At step 3 the icon must end exactly at its home slot, as the
                            // recycle-drop reset leaves it. Then the guide moves to step 4, and
                            // guideRoot is re-added so it draws above everything else.
                            if (FloatingSettingConfig.guideShowing && settingConfig.guideStep == 3 && !settingConfig.guideFlag) {
                                if(FloatingSettingConfig.guideShowing && settingConfig.guideStep == 3 &&
                                        currentButton.getX() == currentButton.getX0() &&
                                        currentButton.getY() == currentButton.getY0()){
                                    settingConfig.guideStep2.setVisibility(View.INVISIBLE);
                                    settingConfig.guideStep3.setVisibility(View.INVISIBLE);
                                    settingConfig.guideLine1.setVisibility(View.INVISIBLE);
                                    settingConfig.guideLine2.setVisibility(View.INVISIBLE);
                                    settingConfig.guideStep3Text.setVisibility(View.INVISIBLE);
                                    settingConfig.guideStep4.setVisibility(View.VISIBLE);
                                    settingConfig.guideStep4Text.setVisibility(View.VISIBLE);
                                    settingConfig.guideStep = 4;
                                    // Step 4's view is placed at y 500 * screenScale.
                                    settingConfig.guideStep4.setY(500 * ScreenScale.screenScale);
                                    settingConfig.rootLayout.removeView(settingConfig.guideRoot);
                                    settingConfig.rootLayout.addView(settingConfig.guideRoot);
                                }
                                // Any other position returns the icon to the drop point, centred
                                // there, and shows the step 2 and 3 hints again.
                                if(FloatingSettingConfig.guideShowing && settingConfig.guideStep == 3 &&
                                        (currentButton.getX() != currentButton.getX0() ||
                                                currentButton.getY() != currentButton.getY0())){
                                    settingConfig.guideStep2.setVisibility(View.VISIBLE);
                                    settingConfig.guideStep3.setVisibility(View.VISIBLE);
                                    settingConfig.guideLine1.setVisibility(View.VISIBLE);
                                    settingConfig.guideLine2.setVisibility(View.VISIBLE);
                                    // move the button back to the drop point
                                    currentButton.setX(settingConfig.dropX - currentButton.getWidth() / 2);
                                    currentButton.setY(settingConfig.dropY - currentButton.getHeight() / 2);
                                    settingConfig.rootLayout.removeView(currentButton);
                                    settingConfig.rootLayout.addView(currentButton);
                                }
                            }
                            // Clears guideFlag after the release that moved the guide to step 3,
                            // so the next release is checked as a normal step-3 release.
                            if(FloatingSettingConfig.guideShowing && settingConfig.guideStep == 3 && settingConfig.guideFlag){
                                settingConfig.guideFlag = false;
                            }
                            //新手引导
                            break;
                        default:
                            break;
                    }
                }
            }
            return false;

        }

    }
