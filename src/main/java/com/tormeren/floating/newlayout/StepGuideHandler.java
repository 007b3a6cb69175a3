/*
 * Applies results from the editing popups to the controller's selected button and drives the step
 * guide. Each code names a source: 101 and 104 carry ConfigEntryData, 101 may also carry a
 * KeyProfile macro, 102 and 106 carry a ConfigPayload, and 103 carries a MouseSetting. Some codes
 * first close the popup that sent them. All codes end with controller.stopTasks(), except the
 * guide's step-3 path in 101, which returns early. Guide state is shared through the static
 * FloatingSettingConfig.guideShowing and the controller's guideStep.
 */
package com.tormeren.floating.newlayout;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.tormeren.config.ConfigEntryData;
import com.tormeren.config.ConfigPayload;
import com.tormeren.config.KeyProfile;
import com.tormeren.config.MacroStep;
import com.tormeren.config.MouseSetting;

class StepGuideHandler extends Handler {
	final FloatingSettingConfig controller;

	StepGuideHandler(FloatingSettingConfig controller) {
		super();
		this.controller = controller;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		// 101: when the guide is showing at step 3, the button is put back at the drop point;
		// otherwise its fields are filled from message.obj.
		case 101:
			Log.e("tormeren",
					(new StringBuilder("555 stepTeachGuide:"))
							.append(controller.guideStep).toString());
			// When the guide is not showing, its two views are removed and the step resets to 1.
			if (!FloatingSettingConfig.guideShowing) {
				controller.rootLayout.removeView(controller.guideRoot);
				controller.rootLayout.removeView(controller.guideIcon);
				FloatingSettingConfig.guideShowing = false;
				controller.guideStep = 1;
			}
			if (FloatingSettingConfig.guideShowing && controller.guideStep == 3) {
				controller.guideStep3.setVisibility(View.VISIBLE);
				controller.guideStep1.setVisibility(View.INVISIBLE);
				controller.guideHandClick.setVisibility(View.INVISIBLE);
				controller.guideStep4.setVisibility(View.INVISIBLE);
				controller.guideStep2.setVisibility(View.VISIBLE);
				controller.guideLine1.setVisibility(View.VISIBLE);
				controller.guideLine2.setVisibility(View.VISIBLE);
				controller.guideStep3Text.setVisibility(View.VISIBLE);
				// Centres the button on the drop point; for example, dropX 500 and a 100-wide
				// button give x 450. Y also subtracts half the width.
				controller.selectedButton.setX(controller.dropX
						- controller.selectedButton.getWidth() / 2);
				controller.selectedButton.setY(controller.dropY
						- controller.selectedButton.getWidth() / 2);
				controller.selectedButton.reset();
				controller.selectedButton.setMacro(false);
				controller.selectedButton.setRemove(false);
				controller.selectedButton.setScale(false);
				// the guide keeps running, so the tasks are not stopped here
				return;
			} else {
				// A ConfigEntryData turns the button into a plain key: reset, macro off, all
				// fields copied, then setReset(false).
				if (message.obj instanceof ConfigEntryData) {
					ConfigEntryData entryData = (ConfigEntryData) message.obj;
					controller.selectedButton.reset();
					controller.selectedButton.setMacro(false);
					controller.selectedButton.type = entryData.type;
					controller.selectedButton.x = entryData.x;
					controller.selectedButton.y = entryData.y;
					controller.selectedButton.show = entryData.show;
					controller.selectedButton.subType = entryData.subType;
					controller.selectedButton.range = entryData.range;
					controller.selectedButton.duration = entryData.duration;
					controller.selectedButton.sentyX = entryData.sentyX;
					controller.selectedButton.sentyY = entryData.sentyY;
					controller.selectedButton.speedyGua = entryData.speedyGua;
					controller.selectedButton.radius = entryData.radius;
					controller.selectedButton.jsLink = entryData.jsLink;
					controller.selectedButton.angle = entryData.angle;
					controller.selectedButton.clickTimes = entryData.clickTimes;
					controller.selectedButton.setReset(false);
				}
				// A KeyProfile turns the button into a macro. Its steps are added after reset, and
				// the list must have at least one step, because step 0 places the button.
				if (message.obj instanceof KeyProfile) {
					KeyProfile profile = (KeyProfile) message.obj;
					controller.selectedButton.reset();
					controller.selectedButton.setMacro(true);
					controller.selectedButton.keyCode = profile.keyCode;
					controller.selectedButton.type = profile.type;
					controller.selectedButton.cancelKeyCode = profile.cancelKeyCode;
					controller.selectedButton.cancelKey = profile.cancelKey;
					controller.selectedButton.steps
							.addAll(profile.steps);
					// Step coordinates are scaled by the screen base, then half the button's size
					// is subtracted. For example, x 0.5, width base 1920 and width 100 give 960 -
					// 50 = 910.
					controller.selectedButton.setX(((MacroStep) profile.steps.get(0)).x
							* controller.screenWidthBase
							- controller.selectedButton.getLayoutParams().width
							/ 2);
					controller.selectedButton.setY(((MacroStep) profile.steps.get(0)).y
							* controller.screenHeightBase
							- controller.selectedButton.getLayoutParams().height
							/ 2);
					controller.selectedButton.setReset(false);
					// Recomputed from zero: each button tagged 0 with the macro flag adds its step
					// count, so buttons with 3 and 2 steps give 5. Every tag must be an Integer.
					FloatingSettingConfig.macroKeyCount = 0;
					for (int i = 0; i < controller.buttonViews.size(); i++) {
						if (((Integer) ((FloatingButton) controller.buttonViews.get(i)).getTag())
								.intValue() == 0
								&& ((FloatingButton) controller.buttonViews.get(i)).getMacro()) {
							FloatingSettingConfig.macroKeyCount += ((FloatingButton) controller.buttonViews
									.get(i)).steps.size();
						}
					}
				}
			}
			break;
		// 102 copies a ConfigPayload. The mapping and link keys are cleared before addAll, so keys
		// from the previous contents do not remain.
		case 102:
			ConfigPayload configPayload = (ConfigPayload) message.obj;
			controller.selectedButton.reset();
			controller.selectedButton.keyCode = configPayload.keyCode;
			controller.selectedButton.type = configPayload.type;
			controller.selectedButton.x = configPayload.x;
			controller.selectedButton.y = configPayload.y;
			controller.selectedButton.radius = configPayload.radius;
			controller.selectedButton.ban = configPayload.ban;
			controller.selectedButton.sentyX = configPayload.sentyX;
			controller.selectedButton.sentyY = configPayload.sentyY;
			controller.selectedButton.shieldKey = configPayload.shieldKey;
			controller.selectedButton.startDelay = configPayload.startDelay;
			controller.selectedButton.mappingKeys.clear();
			controller.selectedButton.mappingKeys
					.addAll(configPayload.mappingKeys);
			controller.selectedButton.linkKeys.clear();
			controller.selectedButton.linkKeys
					.addAll(configPayload.linkKeys);
			controller.selectedButton.setReset(false);
			break;
		// 103 closes the popup and stores its mouse setting, with screenEdgeReset taken from arg1.
		case 103:
			controller.stopPopupTask();
			controller.currentConfig.mouseSetting = (MouseSetting) message.obj;
			controller.currentConfig.screenEdgeReset = message.arg1;
			break;
		// 104 is the ConfigEntryData path of 101, but it closes the key task first and ignores the
		// guide.
		case 104:
			controller.stopKeyTask();
			ConfigEntryData entryData1 = (ConfigEntryData) message.obj;
			controller.selectedButton.reset();
			controller.selectedButton.setMacro(false);
			controller.selectedButton.type = entryData1.type;
			controller.selectedButton.x = entryData1.x;
			controller.selectedButton.y = entryData1.y;
			controller.selectedButton.show = entryData1.show;
			controller.selectedButton.subType = entryData1.subType;
			controller.selectedButton.range = entryData1.range;
			controller.selectedButton.duration = entryData1.duration;
			controller.selectedButton.sentyX = entryData1.sentyX;
			controller.selectedButton.sentyY = entryData1.sentyY;
			controller.selectedButton.speedyGua = entryData1.speedyGua;
			controller.selectedButton.radius = entryData1.radius;
			controller.selectedButton.jsLink = entryData1.jsLink;
			controller.selectedButton.angle = entryData1.angle;
			controller.selectedButton.clickTimes = entryData1.clickTimes;
			controller.selectedButton.setReset(false);
			break;
		case 105:
			controller.stopKeyTask();
			break;
		// 106 is the same copy as 102, but it closes the joystick popup first.
		case 106:
			controller.stopJoystickPopup();
			ConfigPayload configPayload1 = (ConfigPayload) message.obj;
			controller.selectedButton.reset();
			controller.selectedButton.keyCode = configPayload1.keyCode;
			controller.selectedButton.type = configPayload1.type;
			controller.selectedButton.x = configPayload1.x;
			controller.selectedButton.y = configPayload1.y;
			controller.selectedButton.radius = configPayload1.radius;
			controller.selectedButton.ban = configPayload1.ban;
			controller.selectedButton.sentyX = configPayload1.sentyX;
			controller.selectedButton.sentyY = configPayload1.sentyY;
			controller.selectedButton.shieldKey = configPayload1.shieldKey;
			controller.selectedButton.startDelay = configPayload1.startDelay;
			controller.selectedButton.mappingKeys.clear();
			controller.selectedButton.mappingKeys
					.addAll(configPayload1.mappingKeys);
			controller.selectedButton.linkKeys.clear();
			controller.selectedButton.linkKeys
					.addAll(configPayload1.linkKeys);
			controller.selectedButton.setReset(false);
			break;
		case 107:
			controller.stopJoystickPopup();
			break;
		case 108:
			controller.stopPopupTask();
			break;
		case 110:
			controller.hide();
			break;
		// 111 shows the controller again and restores guide state as 101 does. Here, however, the
		// button is re-centred whenever the guide is showing, not only at step 3.
		case 111:
			controller.show();
			if (!FloatingSettingConfig.guideShowing) {
				controller.rootLayout.removeView(controller.guideRoot);
				controller.rootLayout.removeView(controller.guideIcon);
				FloatingSettingConfig.guideShowing = false;
				controller.guideStep = 1;
			}
			if (FloatingSettingConfig.guideShowing && controller.guideStep == 3) {
				controller.guideStep3.setVisibility(View.VISIBLE);
				controller.guideStep1.setVisibility(View.INVISIBLE);
				controller.guideHandClick.setVisibility(View.INVISIBLE);
				controller.guideStep4.setVisibility(View.INVISIBLE);
				controller.guideStep2.setVisibility(View.VISIBLE);
				controller.guideLine1.setVisibility(View.VISIBLE);
				controller.guideLine2.setVisibility(View.VISIBLE);
				controller.guideStep3Text.setVisibility(View.VISIBLE);
			}
			if (FloatingSettingConfig.guideShowing) {
				controller.selectedButton.setX(controller.dropX
						- controller.selectedButton.getWidth() / 2);
				controller.selectedButton.setY(controller.dropY
						- controller.selectedButton.getWidth() / 2);
				controller.selectedButton.reset();
				controller.selectedButton.setMacro(false);
				controller.selectedButton.setRemove(false);
				controller.selectedButton.setScale(false);
			}
		}
		// Runs after every case except the early return in 101, including codes that no case
		// handles.
		controller.stopTasks();
	}

}
