/*
 * Callback that TabAdapter invokes with the tapped TabItem's id, passed as position.
 */
package com.prilelin.manlyphotoeditor.image.tab;

public interface TabSelectListener {
	void onTabSelected(int position);
}
