/*
 * Adapts a list of sticker beans to list rows. Each row shows a name, an icon loaded through
 * StickerImageLoader, and an action image that passes the row's bean to a StickerPickListener. The
 * caller's list is kept as items and also handed to ArrayAdapter, so both see the same data.
 * replaceItems changes that shared list in place. Rows are recycled through a ViewHolder stored in
 * each view's tag.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.filterstore.activity.MyResourceActivity;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.filterstore.store.StickerImageLoader;

import java.util.List;

public class StickerListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    /**
     * This is the same List instance given to the ArrayAdapter constructor, so changes made by
     * replaceItems also show up in ArrayAdapter's own count.
     */
    List<StickerNetBean> items;
    private StickerImageLoader imageLoader;
    private MyResourceActivity.StickerPickListener listener;

    @Override
    public Object getItem(int position) {
        // Goes through getBeanAt, so positions past the end give null.
        return getBeanAt(position);
    }

    public List<StickerNetBean> getItems() {
        return items;
    }

    public StickerListAdapter(Context context, List<StickerNetBean> stickerList, MyResourceActivity.StickerPickListener listener) {
        super(context, 0, stickerList);
        this.items = stickerList;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        imageLoader = new StickerImageLoader();
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated only when no recycled view is given; otherwise the holder saved in
        // the tag is reused, so the findViewById lookups run once per row view.
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.go, null);
            // Inflating with a null parent drops the root's XML layout params, so full-width,
            // wrap-height list params are set here by hand.
            v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            holder.nameView = (TextView) v.findViewById(R.id.wg);
            holder.iconView = (KPNetworkImageView) v.findViewById(R.id.wf);
            holder.actionView = (ImageView) v.findViewById(R.id.we);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        final StickerNetBean bean = getBeanAt(position);
        holder.nameView.setText(bean.getName());
        // The icon view carries the bean it now shows as its tag, set before display is called, so
        // code holding only the view can tell which bean it belongs to.
        holder.iconView.setTag(bean);
        imageLoader.display(holder.iconView, bean);
        // A new listener is set on every bind, replacing any left from a recycled row, and it
        // captures this position's bean. With no listener, the click does nothing.
        holder.actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStickerPicked(bean);
                }
            }
        });
        // built-in stickers have no action
        if (bean instanceof StickerInnerBean) {
            // Visibility is set in both branches because a recycled row may have held a bean of
            // the other kind. INVISIBLE keeps the action's space in the row, so names stay
            // aligned.
            holder.actionView.setVisibility(View.INVISIBLE);
        }
        else {
            holder.actionView.setVisibility(View.VISIBLE);
        }
        return v;
    }

    public StickerNetBean getBeanAt(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public boolean isEmpty() {
        // Also true when items is null, which the constructor does not guard against storing.
        return items == null || items.size() == 0;
    }

    /**
     * Clears and refills the shared list in place, then notifies the attached view. beans must be
     * a different list from items, or clear would empty it before the copy.
     */
    public void replaceItems(List<StickerNetBean> beans) {
        items.clear();
        items.addAll(beans);
        notifyDataSetChanged();
    }

    /**
     * The adapter created this loader and holds the only reference shown, so clearing goes through
     * here.
     */
    public void clearImageCache() {
        imageLoader.clear();
    }

    private class ViewHolder {
        private TextView nameView;
        private KPNetworkImageView iconView;
        private ImageView actionView;
    }
}
