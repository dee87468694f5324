/*
 * Supplies the rows of the horizontal filter strip that FilterBarView shows; each row holds a
 * thumbnail and a name label whose progress value marks the selected row. The mode passed to the
 * constructor drives the behavior. Mode 1 moves one shared camera icon onto the selected row, and
 * modes 2 and 3 create a FilterIconLoader that draws previews from a source bitmap. getView also
 * picks each row's icon source by mode. The selection lives in selectedPosition: selectItem and
 * resetSelection update visible rows at once, while getView redraws recycled rows from that field,
 * so the two paths must agree.
 */
package com.prilelin.manlyphotoeditor.image.edit;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.filterstore.bo.LocalFilterBO;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.image.filters.FilterHelper;
import com.prilelin.manlyphotoeditor.theme.ThemeManager;
import com.prilelin.manlyphotoeditor.utils.DeviceUtils;

import java.util.List;

public class FilterAdapter extends ArrayAdapter {
	private Context context;
    private List<LocalFilterBO> filters;
    private LayoutInflater inflater;
    private FilterIconLoader iconLoader;
    private ThemeManager themeManager;
    private boolean newFilterFlag = false;
    private int mode;

    /**
     * View id given to the camera icon, so getView and selectItem can tell with findViewById
     * whether a row already holds it.
     */
    final private int cameraIconId = 1001;

    /**
     * Kept in each row's tag so a recycled row reuses its thumbnail and label views without
     * looking them up again.
     */
    private class ViewHolder{
    	KPNetworkImageView thumbView;
    	AnimationTextView nameView;
    }

    final private int itemSize;
    final private int cameraIconSize;
    final private int originalBgColor;

    /**
     * A value of -1 means no row is selected; getView compares every position against this field.
     */
    private int selectedPosition = -1;
    /**
     * Created only in mode 1 and shared by all rows; an Android view can have only one parent, so
     * it is detached from its old row before being added to another.
     */
    private ImageView cameraIcon;

    public FilterAdapter(Context context, List<LocalFilterBO> filters, int t) {
        super(context, 0, filters);
        this.context = context;
        this.filters = filters;
        // Requires the context to be an Activity, or this cast throws.
        inflater = ((Activity) context).getLayoutInflater();
        themeManager = ThemeManager.getInstance();
        this.mode = t;
        Resources res = context.getResources();
        itemSize = res.getDimensionPixelSize(R.dimen.dr);
        cameraIconSize = res.getDimensionPixelSize(R.dimen.dp);
        originalBgColor = res.getColor(R.color.original_tv_bg);
        if (t == 1) {
        	cameraIcon = new ImageView(context);
        	cameraIcon.setLayoutParams(
        			new RelativeLayout.LayoutParams(cameraIconSize, cameraIconSize));
        	cameraIcon.setImageDrawable(
        			themeManager.getThemeDrawable(R.drawable.main_filter_take_photo_selector));
        	cameraIcon.setScaleType(ImageView.ScaleType.CENTER);
        	cameraIcon.setId(cameraIconId);
        } else if (t == 2 || t == 3) {
        	// The loader exists only in modes 2 and 3; getView's last branch, setSourceBitmap and
        	// release all call it.
        	iconLoader = new FilterIconLoader((AbsMediaEditActivity) context);
        }
        newFilterFlag = FilterHelper.hasNewFilter();
        if (DeviceUtils.isFilterStoreEnabled()) {
        	selectedPosition = -1;
        }
    }

    @Override
	public Object getItem(int pos) {
		// Returns null instead of throwing when pos is past the end of the list.
		return getLocalFilter(pos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.bw, null);
            viewHolder.thumbView = (KPNetworkImageView) view.findViewById(R.id.j4);
            viewHolder.nameView = (AnimationTextView) view.findViewById(R.id.j5);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        LocalFilterBO filter = filters.get(position);
        int fileterType = filter.getType();
        // Modes 1, 3 and 4 take icons from the filter data itself: built-in filters by name
        // lookup, downloaded filters through their package. Any other mode goes to iconLoader,
        // even though mode 3 also has a loader.
        if (mode == 1
        		|| mode == 3
        		|| mode == 4) {
        	// Clearing the bitmap and resetting the tag first stops a recycled row from briefly
        	// showing the previous filter's image; resetSelection later reads this tag.
        	viewHolder.thumbView.setImageBitmap(null);
        	viewHolder.thumbView.setTag(filter);
        	if (fileterType == LocalFilterBO.TYPE_LOCAL_INTERNAL) {
        		String name = filter.getImageUrl();
        		// Linear search of filterNames for the filter's imageUrl; when nothing matches, i
        		// ends equal to the array length.
        		int i = 0;
        		for (; i < FilterHelper.filterNames.length; i++) {
					if (FilterHelper.filterNames[i].equals(name)) {
						break;
					}
				}
        		// filterIconResIds is read as a parallel array to filterNames. For example, a
        		// match at index 3 uses filterIconResIds[3], and no match gives resource id 0, so
        		// neither a default nor an error image is shown.
        		int iconResId = i == FilterHelper.filterNames.length ? 0 : FilterHelper.filterIconResIds[i];
        		viewHolder.thumbView.setDefaultImageResId(iconResId);
        		viewHolder.thumbView.setErrorImageResId(iconResId);
        		viewHolder.thumbView.setImageUrl(null);
        		viewHolder.nameView.setBgColor(filter.getColorInt());
        		viewHolder.nameView.setText(filter.getName());
        		viewHolder.nameView.setVisibility(View.VISIBLE);
        	} else if (fileterType == LocalFilterBO.TYPE_DOWNLOAD) {
        		viewHolder.thumbView.setDefaultImageResId(0);
        		viewHolder.thumbView.setErrorImageResId(0);
        		FilterHelper.loadFilterIcon(viewHolder.thumbView, context, filter.getPackageName(), filter.getApkUrl());
        		viewHolder.nameView.setBgColor(filter.getColorInt());
        		viewHolder.nameView.setText(filter.getName());
        		viewHolder.nameView.setVisibility(View.VISIBLE);
        	}
        } else {
        	viewHolder.thumbView.setImageBitmap(null);
        	viewHolder.thumbView.setTag(filter);
        	viewHolder.thumbView.setDefaultImageResId(0);
        	viewHolder.thumbView.setErrorImageResId(0);
        	viewHolder.thumbView.setImageUrl(null);
        	iconLoader.loadIcon(viewHolder.thumbView, filter);
        	viewHolder.nameView.setBgColor(filter.getColorInt());
        	viewHolder.nameView.setText(filter.getName());
        	viewHolder.nameView.setVisibility(View.VISIBLE);
        }
        if (view != null) {
	        // Mode 1 sets the selected label to full progress and every other label to 0. It also
	        // makes sure the camera icon sits only on the selected row.
	        if (mode == 1) {
	        	if (position == selectedPosition) {
	        		viewHolder.nameView.setProgressAndCancelAnimation(100, false);
	        	} else {
	        		viewHolder.nameView.setProgressAndCancelAnimation(0, true);
	        	}
	        	// A row holds the camera icon exactly when this lookup finds it. The selected row
	        	// detaches the icon from its previous row and adds it, and unselected rows drop
	        	// it.
	        	View iconCache = view.findViewById(cameraIconId);
	        	if (position == selectedPosition) {
	        		if (iconCache == null) {
	        			ViewParent vp = cameraIcon.getParent();
	        			if (vp != null) {
	        				((RelativeLayout) vp).removeView(cameraIcon);
	        			}
	        			((RelativeLayout) view).addView(cameraIcon);
	        		}
	        	} else {
	        		if (iconCache != null) {
	        			((RelativeLayout) view).removeView(cameraIcon);
	        		}
	        	}

	        } else {
	        	// Other modes set labels straight to 100 or 0 without animation; animated
	        	// transitions happen only in selectItem and resetSelection.
	        	if (position == selectedPosition) {
	        		viewHolder.nameView.setProgressAndCancelAnimation(100, true);
	        	} else {
	        		viewHolder.nameView.setProgressAndCancelAnimation(0, true);
	        	}
	        }
        }
        return view;
	}

	/**
	 * Stores pos and updates the rows on screen right away instead of waiting for getView. The
	 * clicked row's label goes to 100 and every other visible child of the list goes to 0. In mode
	 * 1 the camera icon also moves to the clicked row. Requires itemView to be a RelativeLayout
	 * that is a direct child of the list, and every child to contain an R.id.j5 label.
	 */
	public void selectItem(int pos, View itemView) {
		this.selectedPosition = pos;
		RelativeLayout parentView = (RelativeLayout)itemView;
		if (mode == 1) {
			AnimationTextView newTv = (AnimationTextView) parentView.findViewById(R.id.j5);
			newTv.setProgressAndCancelAnimation(100, false);
			ViewGroup listView = (ViewGroup) parentView.getParent();
			int childCount = listView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = listView.getChildAt(i);
				AnimationTextView textView =  (AnimationTextView) child.findViewById(R.id.j5);
				if (textView != newTv) {
					textView.setProgressAndCancelAnimation(0, true);
				}
			}
			if (parentView.findViewById(cameraIconId) == null) {
				detachCameraIcon();
				parentView.addView(cameraIcon);
			}
		} else {
			AnimationTextView newTv = (AnimationTextView) parentView.findViewById(R.id.j5);
			newTv.startInAnimation(250, true);
			ViewGroup listView = (ViewGroup) parentView.getParent();
			int childCount = listView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = listView.getChildAt(i);
				AnimationTextView textView =  (AnimationTextView) child.findViewById(R.id.j5);
				if (textView != newTv) {
					// Only labels that are not already at 0 run the out animation; labels at 0 are
					// just reset, so idle rows do not animate.
					if (textView.getProgress() != 0) {
						textView.startOutAnimation(250, true);
					} else {
						textView.setProgressAndCancelAnimation(0, true);
					}
				}
			}
		}
	}

	/**
	 * Changes only the field; rows show the change after notifyDataSetChanged, which is how
	 * FilterBarView calls it.
	 */
	public void setSelectedPosition(int pos) {
		this.selectedPosition = pos;
	}

	/**
	 * Clears the selection. In modes 2 to 4 it then walks the visible rows and uses each
	 * thumbnail's LocalFilterBO tag to animate the TYPE_ORIGINAL row's label to 100 and every
	 * other label to 0. Mode 1 only clears the field.
	 */
	public void resetSelection(ViewGroup listView) {
		selectedPosition = -1;
		if (mode == 2
				|| mode == 3
				|| mode == 4){
			int childCount = listView.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = listView.getChildAt(i);
				View thumbView = child.findViewById(R.id.j4);
				Object tag = thumbView.getTag();
				// Rows whose thumbnail has not been bound by getView yet have no tag and are
				// skipped.
				if (tag == null) continue;
				if (tag instanceof LocalFilterBO) {
					LocalFilterBO filterBO = (LocalFilterBO) tag;
					AnimationTextView textView =  (AnimationTextView) child.findViewById(R.id.j5);
					if (filterBO.getType() == LocalFilterBO.TYPE_ORIGINAL) {
						if (textView.getProgress() != 100) {
							textView.startInAnimation(250, true);
						}
					} else {
						if (textView.getProgress() != 0) {
							textView.startOutAnimation(250, true);
						} else {
							textView.setProgressAndCancelAnimation(0, true);
						}
					}
				}
			}
		}
	}

	private void detachCameraIcon() {
		ViewParent vp = cameraIcon.getParent();
		if (vp != null) {
			((RelativeLayout) vp).removeView(cameraIcon);
		}
	}

	@Override
    public int getCount() {
        return filters.size();
    }

    /**
     * For example, with 5 filters, position 5 returns null rather than throwing.
     */
    public LocalFilterBO getLocalFilter(int position) {
        return position < filters.size() ? filters.get(position) : null;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    /**
     * getCount, getView and getLocalFilter all read this field, so the new list shows only after
     * notifyDataSetChanged.
     */
    public void setFilters(List<LocalFilterBO> filters) {
    	this.filters = filters;
    }

    /**
     * Gives the bitmap to iconLoader to draw previews, then redraws every row so they show those
     * previews; it needs mode 2 or 3.
     */
    public void setSourceBitmap(Bitmap bitmap) {
    	iconLoader.drawPreview(bitmap);
    	notifyDataSetChanged();
    }

    public void release() {
    	iconLoader.release();
    }

}
