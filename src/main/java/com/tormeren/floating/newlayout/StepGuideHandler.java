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

/**
 * Dispatches the floating setting panel's messages by what-code: 101 to 104 and 106 load a payload
 * into the selected button, 105, 107 and 108 close a popup, 110 and 111 hide or show the panel.
 */
class StepGuideHandler extends Handler {
	final FloatingSettingConfig controller;

	StepGuideHandler(FloatingSettingConfig controller) {
		super();
		this.controller = controller;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 101:
			Log.e("tormeren",
					(new StringBuilder("555 stepTeachGuide:"))
							.append(controller.guideStep).toString());
			// When the guide is not showing, its mask and hint views are taken off the root layout
			// and the guide step goes back to 1, so a later guide starts from the first step.
			if (!FloatingSettingConfig.guideShowing) {
				controller.rootLayout.removeView(controller.guideMaskView);
				controller.rootLayout.removeView(controller.guideHintView);
				FloatingSettingConfig.guideShowing = false;
				controller.guideStep = 1;
			}
			// On guide step 3 the step views are put back to step one, with the tips shown, and
			// the button is centred on the touch start point instead of taking the payload.
			if (FloatingSettingConfig.guideShowing && controller.guideStep == 3) {
				controller.stepOneView.setVisibility(View.VISIBLE);
				controller.stepTwoView.setVisibility(View.INVISIBLE);
				controller.stepThreeView.setVisibility(View.INVISIBLE);
				controller.stepFourView.setVisibility(View.INVISIBLE);
				controller.stepOneTip.setVisibility(View.VISIBLE);
				controller.stepTwoTip.setVisibility(View.VISIBLE);
				controller.stepFiveTip.setVisibility(View.VISIBLE);
				controller.stepSixTip.setVisibility(View.VISIBLE);
				controller.selectedButton.setX(controller.touchStartX
						- controller.selectedButton.getWidth() / 2);
				controller.selectedButton.setY(controller.touchStartY
						- controller.selectedButton.getWidth() / 2);
				controller.selectedButton.reset();
				controller.selectedButton.setMacro(false);
				controller.selectedButton.setRemove(false);
				controller.selectedButton.setScale(false);
				// the guide keeps running, so the tasks are not stopped here
				return;
			} else {
				// A plain key entry resets the button to a non-macro key and copies every layout
				// field, including width.
				if (message.obj instanceof ConfigEntryData) {
					ConfigEntryData entryData = (ConfigEntryData) message.obj;
					controller.selectedButton.reset();
					controller.selectedButton.setMacro(false);
					controller.selectedButton.keyCode = entryData.keyCode;
					controller.selectedButton.keyName = entryData.keyName;
					controller.selectedButton.keyType = entryData.keyType;
					controller.selectedButton.xPosition = entryData.xPosition;
					controller.selectedButton.yPosition = entryData.yPosition;
					controller.selectedButton.width = entryData.width;
					controller.selectedButton.height = entryData.height;
					controller.selectedButton.color = entryData.color;
					controller.selectedButton.alpha = entryData.alpha;
					controller.selectedButton.scale = entryData.scale;
					controller.selectedButton.angle = entryData.angle;
					controller.selectedButton.repeatCount = entryData.repeatCount;
					controller.selectedButton.setReset(false);
				}
				// A macro profile places the button centred on its first step, scaling the
				// relative coordinates by the screen base size. An empty step list throws here.
				if (message.obj instanceof KeyProfile) {
					KeyProfile profile = (KeyProfile) message.obj;
					controller.selectedButton.reset();
					controller.selectedButton.setMacro(true);
					controller.selectedButton.keyCode = profile.keyCode;
					controller.selectedButton.macroType = profile.macroType;
					controller.selectedButton.macroSpeed = profile.macroSpeed;
					controller.selectedButton.macroSteps
							.addAll(profile.macroSteps);
					controller.selectedButton.setX(((MacroStep) profile.macroSteps.get(0)).relativeX
							* controller.screenWidthBase
							- controller.selectedButton.getLayoutParams().width
							/ 2);
					controller.selectedButton.setY(((MacroStep) profile.macroSteps.get(0)).relativeY
							* controller.screenHeightBase
							- controller.selectedButton.getLayoutParams().height
							/ 2);
					controller.selectedButton.setReset(false);
					// Recounts the macro steps held by all macro buttons tagged 0, so the total
					// reflects the profile just loaded.
					FloatingSettingConfig.macroKeyCount = 0;
					for (int i = 0; i < controller.buttonViews.size(); i++) {
						if (((Integer) ((KeyButtonView) controller.buttonViews.get(i)).getTag())
								.intValue() == 0
								&& ((KeyButtonView) controller.buttonViews.get(i)).getMacro()) {
							FloatingSettingConfig.macroKeyCount += ((KeyButtonView) controller.buttonViews
									.get(i)).macroSteps.size();
						}
					}
				}
			}
			// Every case that breaks falls through to stopTasks below.
			break;
		case 102:
			ConfigPayload configPayload = (ConfigPayload) message.obj;
			controller.selectedButton.reset();
			controller.selectedButton.keyCode = configPayload.keyCode;
			controller.selectedButton.keyType = configPayload.keyType;
			controller.selectedButton.xPosition = configPayload.xPosition;
			controller.selectedButton.yPosition = configPayload.yPosition;
			controller.selectedButton.repeatCount = configPayload.repeatCount;
			controller.selectedButton.holdTime = configPayload.holdTime;
			controller.selectedButton.interval = configPayload.interval;
			controller.selectedButton.delayTime = configPayload.delayTime;
			// The old macro list is cleared first so the payload's list replaces it instead of
			// being appended.
			controller.selectedButton.macroList.clear();
			controller.selectedButton.macroList
					.addAll(configPayload.macroList);
			controller.selectedButton.setReset(false);
			break;
		case 103:
			controller.stopPopupTask();
			controller.currentConfig.mouseSetting = (MouseSetting) message.obj;
			controller.currentConfig.index = message.arg1;
			break;
		case 104:
			controller.stopKeyTask();
			// Unlike case 101, width is not copied here, so the button keeps its current width.
			ConfigEntryData entryData1 = (ConfigEntryData) message.obj;
			controller.selectedButton.reset();
			controller.selectedButton.setMacro(false);
			controller.selectedButton.keyCode = entryData1.keyCode;
			controller.selectedButton.keyName = entryData1.keyName;
			controller.selectedButton.keyType = entryData1.keyType;
			controller.selectedButton.xPosition = entryData1.xPosition;
			controller.selectedButton.yPosition = entryData1.yPosition;
			controller.selectedButton.height = entryData1.height;
			controller.selectedButton.color = entryData1.color;
			controller.selectedButton.alpha = entryData1.alpha;
			controller.selectedButton.scale = entryData1.scale;
			controller.selectedButton.angle = entryData1.angle;
			controller.selectedButton.repeatCount = entryData1.repeatCount;
			controller.selectedButton.setReset(false);
			break;
		case 105:
			controller.stopKeyTask();
			break;
		case 106:
			controller.stopJoystickPopup();
			ConfigPayload configPayload1 = (ConfigPayload) message.obj;
			controller.selectedButton.reset();
			controller.selectedButton.keyCode = configPayload1.keyCode;
			controller.selectedButton.keyType = configPayload1.keyType;
			controller.selectedButton.xPosition = configPayload1.xPosition;
			controller.selectedButton.yPosition = configPayload1.yPosition;
			controller.selectedButton.repeatCount = configPayload1.repeatCount;
			controller.selectedButton.holdTime = configPayload1.holdTime;
			controller.selectedButton.interval = configPayload1.interval;
			controller.selectedButton.delayTime = configPayload1.delayTime;
			controller.selectedButton.macroList.clear();
			controller.selectedButton.macroList
					.addAll(configPayload1.macroList);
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
		case 111:
			controller.show();
			// After showing the panel, the guide state is handled the same way as in case 101, but
			// the method does not return early, so stopTasks still runs.
			if (!FloatingSettingConfig.guideShowing) {
				controller.rootLayout.removeView(controller.guideMaskView);
				controller.rootLayout.removeView(controller.guideHintView);
				FloatingSettingConfig.guideShowing = false;
				controller.guideStep = 1;
			}
			if (FloatingSettingConfig.guideShowing && controller.guideStep == 3) {
				controller.stepOneView.setVisibility(View.VISIBLE);
				controller.stepTwoView.setVisibility(View.INVISIBLE);
				controller.stepThreeView.setVisibility(View.INVISIBLE);
				controller.stepFourView.setVisibility(View.INVISIBLE);
				controller.stepOneTip.setVisibility(View.VISIBLE);
				controller.stepTwoTip.setVisibility(View.VISIBLE);
				controller.stepFiveTip.setVisibility(View.VISIBLE);
				controller.stepSixTip.setVisibility(View.VISIBLE);
			}
			// On any guide step, the selected button is moved back to the touch start point and
			// its flags are cleared.
			if (FloatingSettingConfig.guideShowing) {
				controller.selectedButton.setX(controller.touchStartX
						- controller.selectedButton.getWidth() / 2);
				controller.selectedButton.setY(controller.touchStartY
						- controller.selectedButton.getWidth() / 2);
				controller.selectedButton.reset();
				controller.selectedButton.setMacro(false);
				controller.selectedButton.setRemove(false);
				controller.selectedButton.setScale(false);
			}
		}
		controller.stopTasks();
	}

}
