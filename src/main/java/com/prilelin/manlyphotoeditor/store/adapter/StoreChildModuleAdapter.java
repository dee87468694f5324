/*
 * Shows child module names as checkable list items, with at most the item at selectedIndex
 * checked. The context must be a CustomThemeActivity, because the constructor casts it. The
 * selection changes in one of two ways: setSelectedIndex rebinds every row, while checkItemView
 * flips the existing sibling views directly and records the index so later binds agree.
 */
package com.prilelin.manlyphotoeditor.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.prilelin.manlyphotoeditor.store.module.StoreChildModuleBean;
import com.prilelin.manlyphotoeditor.store.view.TypeCheckableItem;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;

import java.util.ArrayList;

public class StoreChildModuleAdapter extends ArrayAdapter {
    /**
     * -1 means no item is checked.
     */
    private int selectedIndex = -1;
    private CustomThemeActivity themeActivity;
    private ArrayList<StoreChildModuleBean> modules;
    private TypeCheckableItem.OnItemClickListener itemListener;

    public StoreChildModuleAdapter(Context context, ArrayList<StoreChildModuleBean> modules, TypeCheckableItem.OnItemClickListener itemListener) {
        // The superclass gets the same list, but count and items are read from the modules field;
        // after setModules the superclass still holds the old list.
        super(context, 0, modules);
        themeActivity = (CustomThemeActivity) context;
        this.modules = modules;
        this.itemListener = itemListener;
    }

    @Override
    public int getCount() {
        return modules.size();
    }

    @Override
    public Object getItem(int position) {
        return getModule(position);
    }

    public StoreChildModuleBean getModule(int position) {
        // Positions at or past the end give null rather than throwing.
        if (position < modules.size()) {
            return modules.get(position);
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        // A null list counts as empty here.
        return modules == null || modules.size() == 0;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new item is built only when no recycled view is offered; recycled views are fully
            // rebound below.
            convertView = new TypeCheckableItem(themeActivity, itemListener);
            convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TypeCheckableItem typeCheckableItem = (TypeCheckableItem) convertView;
        StoreChildModuleBean item = getModule(position);
        String childName = item.getModuleName();
        typeCheckableItem.setName(childName);
        typeCheckableItem.setPosition(position);
        // Both states are set because a recycled view keeps whatever check state it had before.
        if(selectedIndex == position) {
            typeCheckableItem.setChecked(true);
        } else {
            typeCheckableItem.setChecked(false);
        }
        return convertView;
    }

    public void setSelectedIndex(int position) {
        selectedIndex = position;
        notifyDataSetChanged();
    }

    /**
     * Every child of the clicked view's parent must be a TypeCheckableItem, or the casts fail. No
     * notifyDataSetChanged is called; only the existing views change.
     */
    public void checkItemView(View view, int clickIndex) {
        selectedIndex = clickIndex;
        ((TypeCheckableItem) view).setChecked(true);
        ViewGroup parent = (ViewGroup) view.getParent();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            if (childView != view) {
                ((TypeCheckableItem) childView).setChecked(false);
            }
        }
    }

    /**
     * Does not notify the list, so the caller must call notifyDataSetChanged for the new modules
     * to show.
     */
    public void setModules(ArrayList<StoreChildModuleBean> modules) {
        this.modules = modules;
    }
}
