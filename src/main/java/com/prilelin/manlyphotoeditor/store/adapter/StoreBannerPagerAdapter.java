/*
 * Feeds a ViewPager with banner images that loop endlessly. getCount reports Integer.MAX_VALUE
 * whenever there is content, and each position is mapped back onto the list by modulo. Every page
 * is a fresh network image view tagged with its StoreContentBean and given one shared click
 * listener, so that listener reads the clicked bean from the view's tag.
 */
package com.prilelin.manlyphotoeditor.store.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.store.module.StoreContentBean;

import java.util.List;

public class StoreBannerPagerAdapter extends PagerAdapter {

    private Context context;
    private int contentCount;
    private View.OnClickListener clickListener;
    private List<StoreContentBean> contents;

    public StoreBannerPagerAdapter(Context context, List<StoreContentBean> contents, View.OnClickListener clickListener) {
        this.context = context;
        this.contents = contents;
        // The list must not be null. Its size is cached, so later changes made to the list outside
        // setContents are not seen by getCount or the modulo.
        this.contentCount = this.contents.size();
			this.clickListener = clickListener;
    }

    public void setContents(List<StoreContentBean> contents){
        this.contents = contents;
        this.contentCount = this.contents.size();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returning 0 for an empty list also keeps instantiateItem from taking a modulo by zero.
        return contentCount == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // With 3 banners, position 7 shows contents.get(1) because 7 % 3 = 1.
        StoreContentBean contentBean = contents.get(position%contentCount);
        KPNetworkImageView imageView = new KPNetworkImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setDefaultImageResId(R.color.store_default_color);
        imageView.setImageUrl(contentBean.getBanner());
        imageView.setTag(contentBean);
        imageView.setOnClickListener(clickListener);

        ((ViewPager)container).addView(imageView, 0);
        // The returned page view is itself the key object, which is why isViewFromObject compares
        // by identity.
        return imageView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView((View) object);
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable uri, ClassLoader classLoader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no pager state is saved, so restoreState has nothing to read.
        return null;
    }
}
