/*
 * Callbacks raised from a SimpleConfigAdapter row, each given the row's list position.
 */
package com.game.motionelf.adapter;

public interface ConfigActionListener{
	void onRename(int position);
	void onHttp(int position);
	void onDelete(int position);
}
