/*
 * Adapter for a list of tab buttons built from TabItems. getView inflates a row or reuses one,
 * keeping a TabHolder as the view tag. bind sets the button's id, text and icon from the item's
 * selection state. A tap reports the item's id to the listener and then calls selectItem, which
 * marks the matching item and calls notifyDataSetChanged so every row is bound again with the
 * right icon.
 */
package com.prilelin.manlyphotoeditor.image.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.image.edit.CustomTabButton;
import com.prilelin.manlyphotoeditor.image.tab.TabItem;
import com.prilelin.manlyphotoeditor.image.utils.SizeUtils;

import java.util.List;

public class TabAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private final int buttonWidth;
	private List<TabItem> items;
	private TabSelectListener listener;

	public TabAdapter(Context context, List<TabItem> items,
					  TabSelectListener listener) {
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		buttonWidth = SizeUtils.getTabWidth();
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int i) {
		return getItemAt(i);
	}

	public TabItem getItemAt(int position) {
		if (items != null) {
			// An out-of-range position throws from List.get; a null list gives null.
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		TabHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.a1, null, false);
			holder = new TabHolder();
			holder.itemView = view;
			holder.button = (CustomTabButton) view
					.findViewById(R.id.xv);
			// The width is set only when a view is inflated; recycled views keep the width they
			// already have.
			holder.setButtonWidth(buttonWidth);
			view.setTag(holder);
		} else {
			holder = (TabHolder) view.getTag();
		}
		holder.bind(getItemAt(i));
		return view;
	}

	public void selectItem(int position) {
		// Matches on item.getId(), not list index, so selectItem(3) selects the item whose id is
		// 3.
		for (TabItem item : items) {
			if (position == item.getId()) {
				item.setSelected(true);
			} else {
				item.setSelected(false);
			}
		}
		notifyDataSetChanged();
	}

	public void clearSelection() {
		for (TabItem item : items) {
			item.setSelected(false);
		}
		notifyDataSetChanged();
	}

	public class TabHolder {
		View itemView;
		CustomTabButton button;
		public void bind(final TabItem item) {
			// Resets the checked state because a recycled button may still hold the state of a
			// previous item.
			button.setChecked(false);
			button.setId(item.getId());
			button.setText(context.getResources().getString(item.getTitleResId()));
			button.requestLayout();
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With no listener a tap does nothing, and the selection is left unchanged as
					// well.
					if (listener != null) {
						listener.onTabSelected(item.getId());
						selectItem(item.getId());
					}
				}
			});
			// The icon reflects the item's stored selected flag, which selectItem and
			// clearSelection update before the rows are rebound.
			if(item.isSelected()){
				button.setThemeImageRes(item.getSelectedIconResId(), -1);
			} else{
				button.setThemeImageRes(item.getIconResId(), -1);
			}
		}

		public void setButtonWidth(int buttonWidth) {
			ViewGroup.LayoutParams params = button.getLayoutParams();
			params.width = buttonWidth;
			button.setLayoutParams(params);
		}

	}
}
