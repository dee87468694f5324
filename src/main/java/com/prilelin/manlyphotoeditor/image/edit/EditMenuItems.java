/*
 * Builds the fixed set of tool tabs for the edit screen. Each call to getToolItems returns a new
 * list holding six TabItem entries in insertion order. Each entry has an id, a label string, a
 * selector drawable and a clicked drawable, with false as the last argument.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.image.tab.TabItem;

import java.util.ArrayList;
import java.util.List;

public class EditMenuItems {
	public static final class ToolItemsProvider{
		public static List<TabItem> getToolItems() {
			List<TabItem> toolItems = new ArrayList<TabItem>();
			// The ids do not form one sequence (100 to 103, then 2 and 7), so a tab's position in
			// the list and its id differ, e.g. the fifth entry has id 2.
			toolItems.add(new TabItem(100, R.string.en, R.drawable.image_edit_muscle_selector, R.drawable.image_edit_muscle_clicked, false));
			toolItems.add(new TabItem(101, R.string.ey, R.drawable.image_edit_tattoo_selector, R.drawable.image_edit_tattoo_clicked, false));
			toolItems.add(new TabItem(102, R.string.ek, R.drawable.image_edit_face_selector, R.drawable.image_edit_face_clicked, false));
			toolItems.add(new TabItem(103, R.string.eq, R.drawable.image_edit_slim_selector, R.drawable.image_edit_slim_clicked, false));
			toolItems.add(new TabItem(2, R.string.el, R.drawable.image_edit_filter_selector, R.drawable.image_edit_filter_clicked, false));
			toolItems.add(new TabItem(7, R.string.e3, R.drawable.image_edit_adjust_selector, R.drawable.image_edit_adjust_clicked, false));
			return toolItems;
		}

	}
}
