/*
 * Click handler for the strategy window's close, more, category and don't-show-again views. Each
 * click reports an event with code 10001 and sends a message to the window's handler: 0 to close,
 * or 1 with a URL carrying hidden=1.
 */
package com.tormeren.floating;

import android.os.Message;
import android.view.View;

import com.tormeren.config2.AppConfig;
import com.tormeren.config2.AppHelper;
import com.tormeren.config2.EventReporter;
import com.tormeren.floating.model.StrategyItem;
import com.game.motionelf.StringResourceIds;

class StrategyClickListener implements View.OnClickListener {

	final GameStrategyWindow owner;

	StrategyClickListener(GameStrategyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (view == owner.closeButton) {
			EventReporter.reportEvent(
					10001,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_271));

			owner.handler.sendEmptyMessage(0);
		}

		if (view == owner.moreButton) {
			EventReporter.reportEvent(
					10001,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_110));

			Message msg = new Message();
			msg.what = 1;
			msg.obj = owner.appendHiddenParam(owner.moreUrl);
			owner.handler.sendMessage(msg);
		}

		if (view == owner.categoryButton) {
			// Choosing the first category also makes the same markStrategyCountMax call as the
			// don't-show-again option.
			if (owner.selectedIndex == 0) {
				AppHelper.markStrategyCountMax(FloatingConfig.mode);
			}

			EventReporter.reportEvent(
					10001,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_272));

			Message msg = new Message();
			msg.what = 1;
			// Uses selectedIndex, which starts at 0 and is updated by StrategyItemClickListener,
			// so the first item's URL is sent until another row is tapped.
			msg.obj = owner.appendHiddenParam(((StrategyItem) owner.items.get(owner.selectedIndex)).getButtonUrl());
			owner.handler.sendMessage(msg);
		}

		if (view == owner.noAgainLayout) {
			AppHelper.markStrategyCountMax(FloatingConfig.mode);

			EventReporter.reportEvent(
					10001,
					AppConfig.appContext.getString(StringResourceIds.str_lib_text_273));

			owner.handler.sendEmptyMessage(0);
		}
	}
}
