/*
 * Supplies one page of EmojiItem2 entries to a GridView, building each cell as a fixed-size
 * EmojiItem and reusing recycled cells. getItem goes through getEmojiAt, so the grid's click
 * listener receives the EmojiItem2 at the clicked position.
 */
package com.prilelin.manlyphotoeditor.image.emoji.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.prilelin.manlyphotoeditor.image.emoji.EmojiItem;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiItem2;

import java.util.ArrayList;

/**
 *emoji grid view adapter
 */

public class EmojiGridAdapter extends ArrayAdapter {
    private ArrayList<EmojiItem2> items;
    private Context context;
    private int itemPaddingH,itemPaddingV;
    private int itemWidth,itemHeight;

    @Override
    public Object getItem(int i) {
        return getEmojiAt (i);
    }

    public EmojiGridAdapter(Context context, ArrayList<EmojiItem2> items,int itemWidth,int itemHeight,int margStart,int margEnd) {
        // Layout resource 0 is never inflated, because getView builds its own views.
        super (context, 0, items);
        this.context = context;
        this.items = items;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.itemPaddingH = margStart;
        this.itemPaddingV = margEnd;
    }

    @Override
    public int getCount() {
        return items.size ();
    }

    /**
     * 根据索引获取表情，越界时返回null
     */
    public EmojiItem2 getEmojiAt(int position) {
        // Only the upper bound is checked: an index at or past the end gives null instead of an
        // exception.
        if(position < items.size()){
            return items.get(position);
        }
        return null;
    }

    @Override
    public boolean isEmpty() {
        return (items == null || items.size() == 0);
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new cell is made only when no recycled view is passed in. Padding and size are set
        // only on new cells, so reused cells keep the values they were built with.
        if(convertView == null){
            convertView = new EmojiItem(context,itemPaddingH,itemPaddingV);
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        }
        EmojiItem itemView = (EmojiItem) convertView;
        EmojiItem2 emoji = getEmojiAt(position) ;
        // The tag holds the bound item, so code that has only the view can read its data back.
        itemView.setTag(emoji);
        itemView.setItemData(emoji);
        return convertView;
    }
}
