/*
 * Adapts a list of ShareItemData to a grid. getView reuses a ShareImageItem passed back as
 * convertView, or makes a new one, and binds the item at that position. The list is held by
 * reference, and replaceTools swaps it without notifying, so the caller must follow with
 * notifyDataSetChanged.
 */
package com.prilelin.manlyphotoeditor.image.shareimage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** Grid adapter over share targets; each cell is a ShareImageItem. */
public class ShareToolAdapter extends BaseAdapter {
    private final Context context;
    private List<ShareImageItem.ShareItemData> tools;

    public ShareToolAdapter(Context context, List<ShareImageItem.ShareItemData> tools) {
        this.context = context;
        this.tools = tools;
    }

    /** Swaps the list; call notifyDataSetChanged after. */
    public void replaceTools(List<ShareImageItem.ShareItemData> tools) {
        this.tools = tools;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows nothing instead of failing. getItem and
        // getView still expect a list.
        return tools == null ? 0 : tools.size();
    }

    @Override
    public Object getItem(int position) {
        return tools.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item across replaceTools.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other view type passed as convertView is ignored and a fresh cell is built.
        ShareImageItem item = convertView instanceof ShareImageItem ? (ShareImageItem) convertView : new ShareImageItem(context);
        item.setItemData(tools.get(position));
        return item;
    }
}
