/*
 * Shows a full-screen popup that holds a paged carousel of gif images, an optional ad banner and a
 * download button. The constructor inflates the layout, sizes and centres the ViewPager, and fills
 * it through the inner GifPagerAdapter. The pager builds pages on demand and loads each one either
 * through the ImageLoader passed to setLocal or by URL into a KPNetworkImageView. Pages check
 * isLocal() at the moment they are created, so setLocal only affects pages created after it runs.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.view.pager.ScalePageTransformer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.filterstore.store.ImageLoader;
import com.prilelin.manlyphotoeditor.image.ImageUtils;

public class MainPagePopGifPopup extends PopupWindow implements AdListener {
    private Context mContext;

    private TextView mDownloadBt;

    private ViewPager mViewPager;

    private ImageView mCloseBt;

    private String[] mGifIdList;

    private GifPagerAdapter mMainPageAdapter;

    private View mAdView;

    private LinearLayout adViewBannerContainer;

    private FrameLayout mDownloadLayout;

    private View mDownloadLine;

    private boolean mIsLocal;

    private ImageLoader mImageLoader;

    /**
     * constructor
     * @param context
     * @param json_ids gif ids
     * @param gifIndex index of the gif shown first
     * @param view ad view to add, or null
     */
    public MainPagePopGifPopup(Context context, String[] json_ids, int gifIndex, View view) {
        super();
        this.mContext = context;
        this.mGifIdList = json_ids;
        View content = LayoutInflater.from(mContext).inflate(R.layout.ee, null);
        adViewBannerContainer = (LinearLayout) content.findViewById(R.id.r8);
        this.mAdView = view;
        setContentView(content);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A fully transparent background, so only the inflated layout is visible over the screen.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mCloseBt= (ImageView) content.findViewById(R.id.el);
        mDownloadBt = (TextView) content.findViewById(R.id.gj);
        mDownloadLayout = (FrameLayout) content.findViewById(R.id.gr);
        mDownloadLine = content.findViewById(R.id.gk);
        mCloseBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        RelativeLayout layout = (RelativeLayout) content.findViewById(R.id.pw);
        mViewPager = (ViewPager) content.findViewById(R.id.a19);
        mViewPager.setPageMargin(context.getResources().getDimensionPixelSize(R.dimen.h_));
        mViewPager.setPageTransformer(true, new ScalePageTransformer(0.8974359F));
        // Keeps three pages alive on each side of the current one, so up to seven page views can
        // exist at once and neighbouring pages stay loaded while swiping.
        mViewPager.setOffscreenPageLimit(3);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        // Each side margin is half of what is left of ImageUtils.screenWidth after subtracting
        // twice the ha dimension and dpToPx of 156 dp. For example, a width of 1080, ha of 60 px
        // and 468 px from dpToPx give (1080 - 120 - 468) / 2 = 246 on each side.
        param.leftMargin = (ImageUtils.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.ha) * 2 - ImageUtils.dpToPx(context.getResources(), 128+8+20)) / 2;
        // An equal right margin centres the pager horizontally.
        param.rightMargin = param.leftMargin;
        mViewPager.setLayoutParams(param);
        // forward touches outside the pager so the side pages can be swiped too
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mViewPager.onTouchEvent(motionEvent);
            }
        });
        mMainPageAdapter = new GifPagerAdapter(mContext, mGifIdList);
        mViewPager.setAdapter(mMainPageAdapter);
        // ViewPager clamps an out-of-range gifIndex to the valid page range.
        mViewPager.setCurrentItem(gifIndex, true);
        if (mAdView != null) {
            // A view can have only one parent, so the ad view is detached before it is added. This
            // clears every child of the old parent, not only the ad view.
            ViewGroup parent = (ViewGroup) mAdView.getParent();
            if (parent != null) {
                parent.removeAllViewsInLayout();
            }
            mAdView.setBackgroundColor(Color.WHITE);
            adViewBannerContainer.addView(mAdView);
            // Only a StickerAdView keeps the download row. Any other ad view, or no ad view at
            // all, hides mDownloadLayout and mDownloadLine.
            if(!(mAdView instanceof StickerAdView)) {
                mDownloadLayout.setVisibility(View.GONE);
                mDownloadLine.setVisibility(View.GONE);
            }
        }else {
            mDownloadLayout.setVisibility(View.GONE);
            mDownloadLine.setVisibility(View.GONE);
        }
        setAnimationStyle(R.style.ko);
    }

    public void showMainPagePopGif(View anchor, int gravity, int x, int y) {
        // Works as a toggle: calling it while the popup is showing dismisses the popup instead of
        // showing it again.
        if (!isShowing()) {
            showAtLocation(anchor, gravity, x, y);
        }else {
            dismiss();
        }
    }

    public void setLocal(boolean isLocal, ImageLoader imageLoaderLocal) {
        this.mIsLocal = isLocal;
        this.mImageLoader = imageLoaderLocal;
    }

    public boolean isLocal() {
        return mIsLocal;
    }

    /**
     * Only removes the ad view from the banner container. No listener is registered here, and the
     * download row keeps its current visibility.
     */
    public void setAdCloseClickListener() {
        adViewBannerContainer.removeView(mAdView);
    }

    /**
     * Until this is called, this class sets no click handler on the download button.
     */
    public void setDownloadClickTextAndListener(CharSequence text, View.OnClickListener listener) {
        mDownloadBt.setText(text);
        mDownloadBt.setOnClickListener(listener);
    }

    /**
     * These AdListener callbacks are empty, so ad load, error, click and impression events leave
     * the popup unchanged.
     */
    @Override
    public void onAdLoaded(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    /**
     * Provides one page per gif id. Each page is built when the pager asks for it and removed from
     * the container when the pager drops it, and the page view itself serves as the page key.
     */
    private class GifPagerAdapter extends PagerAdapter {
        private String[] gifIds;

        private Context context;

        public GifPagerAdapter(Context context, String[] ids) {
            super();
            this.context = context;
            gifIds = ids;
        }

        @Override
        public int getCount() {
            return gifIds.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.ef, null);
            KPNetworkImageView gifIv = (KPNetworkImageView) view.findViewById(R.id.nn);
            String id = gifIds[position];
            gifIv.setTag(id);
            // In local mode the id goes to mImageLoader, which is the loader passed to setLocal
            // with the same flag. Otherwise the id is used as an image URL, with R.color.transpant
            // set as the default image.
            if (isLocal()) {
                mImageLoader.loadImage(gifIv, id);
            } else {
                gifIv.setDefaultImageResId(R.color.transpant);
                gifIv.setImageUrl(null);
                gifIv.setImageUrl(id);
            }
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by identity because instantiateItem returns the inflated view
            // itself.
            return view == object;
        }
    }
}
