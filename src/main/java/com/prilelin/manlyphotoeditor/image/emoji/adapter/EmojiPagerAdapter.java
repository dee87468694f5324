/*
 * Pages emoji packs in a ViewPager. For each position it builds a translucent RelativeLayout
 * holding a GridView, filled by an EmojiGridAdapter with that pack's emojis from EmojiManager.
 * Each page root is tagged with its position, and getItemPosition reads that tag to decide which
 * pages to rebuild. setSelectedPosition marks one page to be recreated, while notifyDataSetChanged
 * clears the mark so every page is recreated. All grids share the same item click listener.
 */
package com.prilelin.manlyphotoeditor.image.emoji.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiGuideView;
import com.prilelin.manlyphotoeditor.image.emoji.EmojiManager;
import com.prilelin.manlyphotoeditor.image.emoji.bean.EmojiPack;

import java.util.ArrayList;

/**
 * 描述：emoji分页
 */

public class EmojiPagerAdapter extends PagerAdapter {

    private AdapterView.OnItemClickListener itemClickListener;
    private Context context;
    private ArrayList<EmojiPack> pages;
    private final int startPage = 1;
    /**
     * A value of -1 means no single page is marked, so a refresh rebuilds every page.
     */
    private int selectedPosition = -1;

    private final int gridHeight, columnSpacing, rowSpacing, topPadding;
    public EmojiPagerAdapter(Context context, ArrayList<EmojiPack> pages,
                               AdapterView.OnItemClickListener itemClickListener) {
        this.context=context;
        this.itemClickListener = itemClickListener;
        this.pages = pages;
        Resources res = this.context.getResources();
        gridHeight = res.getDimensionPixelSize(R.dimen.by);
        columnSpacing = res.getDimensionPixelSize(R.dimen.f2);
        rowSpacing = res.getDimensionPixelSize(R.dimen.f1);
        topPadding = res.getDimensionPixelSize(R.dimen.f4);
    }

    /**
     * The list is swapped without any notification; the pager shows the new list only after
     * notifyDataSetChanged is called.
     */
    public void setPages(ArrayList<EmojiPack> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        if (pages != null) {
            return pages.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page root itself as the key object, so an identity
        // comparison is enough here.
        return view == o;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        //获取emoji分页数据
        EmojiPack page = pages.get(position);
        //创建一页根布局
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(Color.parseColor("#66000000"));
        root.setPadding(0,topPadding,0,0);
        //设置gridview在根布局中的宽和高
        RelativeLayout.LayoutParams rootRLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT
                , page.getSpacing() );
        // topPadding is applied both as the root's padding and as the grid's top margin. The grid
        // fills the width, takes its height from the pack's getSpacing value, and is centred
        // vertically.
        rootRLP.topMargin = topPadding;
        rootRLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        //创建gridview
        GridView gv = new GridView(context);
        gv.setGravity(Gravity.CENTER_HORIZONTAL);
        // The column count comes from the pack's getWidth value, and the row gap from getPadding.
        gv.setNumColumns(page.getWidth());
        //设置gridview的间距
        gv.setVerticalSpacing(page.getPadding());
        gv.setSelector(R.drawable.emoji_item_selector);
        //为每页表情设置一个适配器
        EmojiGridAdapter gridAdapter = new EmojiGridAdapter(context, EmojiManager.getInstance().getPageEmojis(page)
                ,page.getPaddingBottom(),page.getPaddingTop(),page.getMarginStart(),page.getMarginEnd());
        // The grid adapter receives the pack's getPaddingBottom and getPaddingTop as item width
        // and height, and getMarginStart and getMarginEnd as item paddings.
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(itemClickListener);

        //必须给view设置一个tag
        root.setTag(position);
        //把表情面添加到根布局
        root.addView(gv, rootRLP);
        //添加根布局到view pager对象
        ((ViewPager) container).addView(root);
        // Returning the root makes it the key object that isViewFromObject, destroyItem and
        // getItemPosition see.
        return root;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        // The view is always removed first; only a page that is an EmojiGuideView also has destory
        // called on it.
        if (object instanceof EmojiGuideView) {
            EmojiGuideView guideView = (EmojiGuideView) object;
            guideView.destory();
        }
    }

    // 只刷新指定位置的页面
    public void setSelectedPosition(int position){
        // Calling the superclass method directly keeps the mark, because the overridden
        // notifyDataSetChanged would reset it to -1.
        selectedPosition = position;
        super.notifyDataSetChanged();
    }


    // 刷新全部页面
    @Override
    public void notifyDataSetChanged() {
        selectedPosition = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager destroy and re-instantiate a page, while
        // POSITION_UNCHANGED keeps it. For example, with selectedPosition 2 only the root tagged 2
        // returns POSITION_NONE and is rebuilt.
        if(selectedPosition == -1){
            return POSITION_NONE;
        }else{
            View v = (View) object;
            // A view without a tag is always kept unchanged.
            if(v.getTag() != null){
                int position = (int)v.getTag();
                return position == selectedPosition?
                        POSITION_NONE:POSITION_UNCHANGED;
            }
        }
        return POSITION_UNCHANGED;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved or restored, so pages are always rebuilt from the current
        // list.
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }
}
