/*
 * Hosts the editor's filter strip, a HorizontalListView backed by a FilterAdapter. On each
 * selection it builds a GPUImageFilter from the chosen LocalFilterBO and hands it to the
 * AbsMediaEditActivity, which renders it and shows either the filter name or an intensity bar.
 * Clicks, the previous and next switches, reset and the activity-result reloads all keep
 * selectedIndex, filterName and currentFilter in step. init runs from onFinishInflate, so a bitmap
 * given earlier is only stored until then. Intensity moves as seek-bar values from 0 to 100,
 * divided by 100 before reaching the filter.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prilelin.manlyphotoeditor.AttributeIds;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.FilterStoreIcon;
import com.prilelin.manlyphotoeditor.background.EventLogger.EventTracker;
import com.prilelin.manlyphotoeditor.filterstore.bo.LocalFilterBO;
import com.prilelin.manlyphotoeditor.image.filters.FilterHelper;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.imagefilter.filter.IDynamicFilter;
import com.prilelin.manlyphotoeditor.store.util.StoreStatLogger;
import com.prilelin.manlyphotoeditor.ui.HorizontalListView;
import com.prilelin.manlyphotoeditor.utils.DeviceUtils;

import java.util.ArrayList;

public class FilterBarView extends LinearLayout {
	private AbsMediaEditActivity activity;
	private FilterStoreIcon filterStoreIcon;
	private HorizontalListView filterList;
	private FilterAdapter filterAdapter;
	private GPUImageFilter currentFilter;
	private GPUImageFilter defaultFilter;

	/**
	 * Name used to find the selection again after the list reloads. It is reset to "Original"
	 * whenever the selection falls back to originalIndex.
	 */
	private String filterName = "Original";

	private boolean initialized = false;
	private Bitmap baseBitmap;
	/**
	 * Read from the layout attribute, with 2 as the default. It is passed to FilterAdapter and
	 * also checked by setFilterUpdateOn and by the store-click logging.
	 */
	private int mode = 2;
	private int selectedIndex;

	/**
	 * Position of the unfiltered entry: 0 when the filter store is enabled, else 1. Selection
	 * falls back here and never moves below it with switchToPreviousFilter.
	 */
	private final int originalIndex;

	public FilterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					AttributeIds.Styleable.FilterBarView);
			mode = typedArray.getInt(
					0,
					2);
			typedArray.recycle();
		}
		activity = (AbsMediaEditActivity) context;
		if (DeviceUtils.isFilterStoreEnabled()) {
			originalIndex = 0;
		} else {
			originalIndex = 1;
		}
		selectedIndex = originalIndex;
	}

	public FilterBarView(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Must exist before init, because init attaches it to the layout.
		filterStoreIcon = new FilterStoreIcon(activity, 1);
		init();
		// Set only after init, so setBaseBitmap knows the adapter exists.
		initialized = true;
	}

	public void init() {
		filterList = (HorizontalListView) findViewById(R.id.j6);
		if (DeviceUtils.isFilterStoreEnabled()) {
			RelativeLayout storeIconLayout = (RelativeLayout) findViewById(R.id.n9);
			filterStoreIcon.attachIcon(storeIconLayout, filterList, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					filterStoreIcon.onResume();
					StoreStatLogger.logStoreEntrance(activity, 1006, 1, 3);
					if (mode == 3) {
						EventTracker.trackEventWithValue("custom_cli_fstore_d", "5");
					} else {
						EventTracker.trackEventWithValue("custom_cli_fstore_d", "3");
					}
					EventTracker.trackEventWithValueAndType("click_fstore","-1",2);
					EventTracker.trackEvent("custom_click_edit_fstore");
				}
			});
		}
		defaultFilter = new GPUImageFilter();
		filterAdapter = new FilterAdapter(activity,
				FilterHelper.getLocalFilters(activity), mode);
		// Forwards a bitmap that setBaseBitmap stored before inflation.
		if (baseBitmap != null) {
			filterAdapter.setSourceBitmap(baseBitmap);
		}
		filterList.setAdapter(filterAdapter);
		filterList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clicks act only while the filter store is enabled; otherwise a tap
						// changes nothing.
						if (DeviceUtils.isFilterStoreEnabled()) {
							selectedIndex = position;
							filterName = filterAdapter
									.getLocalFilter(position).getName();
							filterAdapter.selectItem(position, view);
							filterList.setSelection(selectedIndex);
							// The previous filter's intensity is reset before a new filter
							// replaces it.
							if (currentFilter != null) {
								FilterHelper.resetFilterIntensity(currentFilter);
							}
							LocalFilterBO filterBO = filterAdapter.getLocalFilter(position);
							GPUImageFilter filter = FilterHelper.createFilter(activity, filterBO);
							// If no filter can be built, the selection has already moved but
							// currentFilter and the rendered image stay as before.
							if (filter != null) {
								currentFilter = filter;
								setFilterUpdateOn(filter);
								activity.applyFilter(filter);

								activity.setFilterAdjustSwitchVisibility(View.VISIBLE);
								boolean adjustable = FilterHelper.isIntensityAdjustable(currentFilter);
								if (!adjustable) {
									activity.showInsideBottomBarWithName(filterName);
								} else {
									// Example: an intensity of 0.759 becomes 75.9 and the int cast
									// truncates it to 75.
									int progress = (int)(100f * FilterHelper.getFilterIntensity(filter));
									activity.showInsideBottomBarWithProgress(progress, filterBO.getColorInt());
								}
							}
						}

					}
				});
	}

	/**
	 * Shows the unfiltered image and moves the selection back to originalIndex; currentFilter is
	 * left as it was.
	 */
	public void reset() {
		activity.applyFilter(defaultFilter);
		if (filterAdapter != null) {
			selectedIndex = originalIndex;
			filterAdapter.resetSelection(filterList);
		}
	}

	public String getCurrentFilterName() {
		if (filterAdapter != null) {
			return filterAdapter.getLocalFilter(selectedIndex).getName();
		}
		return "Original";
	}

	/**
	 * Reloads the list after another screen returns. An "extra_name" extra names a filter to
	 * select and apply, and without it the current filterName is looked up again. If the name is
	 * gone from the new list, the selection and image fall back to the original entry.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (filterAdapter == null) return;
		boolean byDownload = false;
		if (data != null) {
			String name = data.getStringExtra("extra_name");
			if (name != null) {
				filterName = name;
				byDownload = true;
			}
		}
		ArrayList<LocalFilterBO> list = FilterHelper
				.getLocalFilters(activity);
		filterAdapter.setFilters(list);
		int index = originalIndex;
		// The first entry with a matching name wins; with no match, index stays originalIndex.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(filterName)) {
				index = i;
				break;
			}
		}
		selectedIndex = index;
		// Example: if the previously chosen filter was removed, index equals originalIndex here,
		// so the default filter is applied and filterName becomes "Original".
		if (selectedIndex == originalIndex) {
			activity.applyFilter(defaultFilter);
			filterName = "Original";
			activity.showBottomBar(true, 2);
		}
		if (byDownload) {
			if (selectedIndex == originalIndex) {
				activity.applyFilter(defaultFilter);
				activity.showBottomBar(true, 2);
			} else {
				LocalFilterBO filterBO = filterAdapter.getLocalFilter(selectedIndex);
				GPUImageFilter filter = FilterHelper.createFilter(activity, filterBO);
				if (filter != null) {
					currentFilter = filter;
					setFilterUpdateOn(filter);
					activity.applyFilter(filter);
					boolean adjustable = FilterHelper.isIntensityAdjustable(currentFilter);
					if (!adjustable) {
						activity.showInsideBottomBarWithName(filterName);
					} else {
						int progress = (int)(100f * FilterHelper.getFilterIntensity(filter));
						activity.showInsideBottomBarWithProgress(progress, filterBO.getColorInt());
					}
				}
			}
		}
		// The adapter's selection and the list's scroll position follow selectedIndex, and
		// notifyDataSetChanged redraws rows from the new list.
		filterAdapter.setSelectedPosition(selectedIndex);
		filterList.setSelection(selectedIndex);
		filterAdapter.notifyDataSetChanged();
	}

	/**
	 * Reloads the filter list and keeps the selection on the current filter
	 * without applying a filter.
	 */
	public void onRefreshActivityResult(int requestCode, int resultCode, Intent data) {
		if (filterAdapter == null) return;
		ArrayList<LocalFilterBO> list = FilterHelper.getLocalFilters(activity);
		// Unlike onActivityResult, a missing name falls back to position 0 rather than
		// originalIndex; with the store disabled these differ (0 versus 1).
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(filterName)) {
				index = i;
				break;
			}
		}
		filterAdapter.setFilters(list);

		// The selection moves and the list scrolls only when the index changed.
		if (index != selectedIndex) {
			selectedIndex = index;
			filterAdapter.setSelectedPosition(selectedIndex);
			filterList.setSelection(selectedIndex);
		}
		filterAdapter.notifyDataSetChanged();

	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility == View.VISIBLE && activity != null) {
			activity.applyFilter(defaultFilter);
		}

	}

	/**
	 * Press-and-hold comparison. ACTION_DOWN shows the unfiltered image: basic lake plugin filters
	 * get intensity 0 and a re-render. ACTION_UP or ACTION_CANCEL restores the filter at the seek bar value.
	 */
	public void dealOnTouch(View view, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (FilterHelper.isBasicLakePluginFilter(currentFilter)) {
				FilterHelper.setFilterIntensity(currentFilter, 0);
				// Basic lake plugin filters are changed in place and only need a re-render; any
				// other filter is swapped for defaultFilter.
				activity.requestRender();
			} else {
				activity.applyFilter(defaultFilter);
			}

		} else if ((e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
				&& currentFilter != null) {
			if (FilterHelper.isBasicLakePluginFilter(currentFilter)) {
				// Example: a seek bar at 60 gives intensity 0.6.
				float progress = activity.getSeekBarProgress() / 100.0f;
				FilterHelper.setFilterIntensity(currentFilter, progress);
				activity.requestRender();
			} else if (FilterHelper.isLakePluginFilter(currentFilter)
					|| FilterHelper.isReminiscentFilter(currentFilter)) {
				float progress = activity.getSeekBarProgress() / 100.0f;
				FilterHelper.setFilterIntensity(currentFilter, progress);
				activity.applyFilter(currentFilter);
			} else {
				activity.applyFilter(currentFilter);
			}
		}
	}

	/**
	 * True only when the current filter is a basic lake plugin filter; false when no filter is
	 * chosen.
	 */
	public boolean isBadFilter() {
		if (currentFilter != null) {
			return FilterHelper.isBasicLakePluginFilter(currentFilter);
		}
		return false;
	}

	/**
	 * Builds a new filter for the selected entry, separate from currentFilter, with the seek bar's
	 * intensity; for example, a seek bar at 40 gives 0.4.
	 */
	public GPUImageFilter newCurrentFilter() {
		GPUImageFilter filter = FilterHelper.createFilter(activity,
				filterAdapter.getLocalFilter(selectedIndex));
		setFilterUpdateOn(filter);
		float progress = activity.getSeekBarProgress() / 100.0f;
		FilterHelper.setFilterIntensity(filter, progress);
		return filter;
	}

	/**
	 * Maps 0–100 to 0–1 on the current filter and re-renders without applying it again; it does
	 * nothing before a filter is chosen.
	 */
	public void onProgressChange(int progress) {
		if (currentFilter != null) {
			FilterHelper.setFilterIntensity(currentFilter, progress / 100f);
			activity.requestRender();
		}
	}

	/**
	 * Before inflation the bitmap is only stored, and init hands it to the adapter later.
	 */
	public void setBaseBitmap(Bitmap bitmap) {
		baseBitmap = bitmap;
		if (initialized) {
			filterAdapter.setSourceBitmap(bitmap);
		}
	}

	public Bitmap getBaseBitmap() {
		return baseBitmap;
	}

	public void onDestory() {
		if (filterAdapter != null) {
			filterAdapter.release();
		}
	}

	/**
	 * Moves back only while above the original entry. For example, with the store disabled,
	 * selectedIndex 1 returns false.
	 */
	public boolean switchToPreviousFilter() {
		if (selectedIndex > originalIndex) {
			swtichToPosition(selectedIndex - 1);
			return true;
		}
		return false;

	}

	/**
	 * Example: with 10 filters and selectedIndex 9, it returns false and nothing changes.
	 */
	public boolean switchToAfterFilter() {
		int count = filterAdapter.getCount();
		if (selectedIndex < count - 1) {
			swtichToPosition(selectedIndex + 1);
			return true;
		}
		return false;
	}

	/**
	 * Does the same work as a click, but without the filter-store check or selectItem's
	 * animations. It updates the state, redraws the rows, then applies the filter. Choosing the
	 * original entry applies defaultFilter, shows only the name, and leaves currentFilter
	 * unchanged.
	 */
	public void swtichToPosition(int pos) {
		selectedIndex = pos;
		filterName = filterAdapter.getLocalFilter(selectedIndex).getName();
		filterAdapter.setSelectedPosition(selectedIndex);
		filterList.setSelection(selectedIndex);
		filterAdapter.notifyDataSetChanged();

		if (selectedIndex == originalIndex) {
			activity.applyFilter(defaultFilter);
			activity.showInsideBottomBarWithName(filterName);
		} else {
			if (currentFilter != null) {
				FilterHelper.resetFilterIntensity(currentFilter);
			}
			LocalFilterBO filterBO = filterAdapter.getLocalFilter(pos);
			GPUImageFilter filter = FilterHelper.createFilter(activity, filterBO);
			if (filter != null) {
				currentFilter = filter;
				setFilterUpdateOn(filter);
				activity.applyFilter(filter);
				boolean adjustable = FilterHelper.isIntensityAdjustable(currentFilter);
				if (!adjustable) {
					activity.showInsideBottomBarWithName(filterName);
				} else {
					int progress = (int)(100f * FilterHelper.getFilterIntensity(filter));
					activity.showInsideBottomBarWithProgress(progress, filterBO.getColorInt());
				}
			}
		}
	}

	/**
	 * Only in mode 2 do IDynamicFilter filters get setUpdateOn(false); in other modes filters keep
	 * their own setting.
	 */
	private void setFilterUpdateOn(GPUImageFilter filter) {
		if (mode == 2) {
			if (filter instanceof IDynamicFilter) {
				((IDynamicFilter) filter).setUpdateOn(false);
			}
		}
	}

	/**
	 * Reloads the themed background, redraws the rows, and passes the new colors to the store icon
	 * if one exists.
	 */
	public void doThemeChanged(int primaryColor, int emphasisColor) {
		setBackgroundDrawable(activity.getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
		if (filterAdapter != null) {
			filterAdapter.notifyDataSetChanged();
		}
		if (filterStoreIcon != null) {
			filterStoreIcon.onThemeChanged(primaryColor, emphasisColor);
		}
	}

	public void doColorUIChange(int primaryColor, int emphasisColor) {
		// needn't do
	}

}
