/*
 * Shows one banner row of the store, made of a cover image, a title, a new badge and a download
 * button with a progress bar, all bound to the first bean of a ContentItem. setData calls
 * bindData, which sets the button state, registers a DownloadListener with the DownloadManager
 * singleton and loads the preview. The listener then drives updateProgress on the UI thread and
 * rebinds the view whenever the download state changes. Clicks on the cover, the gif view and the
 * button read the data field at click time and forward it to the page's ClickListener.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cs.editor.gif.GifImageView;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadListener;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerInnerBean;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerNetBean;
import com.prilelin.manlyphotoeditor.store.view.IStorePage;
import com.prilelin.manlyphotoeditor.store.view.StoreBannerItemManager;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;
import com.prilelin.manlyphotoeditor.utils.DensityUtils;
import com.prilelin.manlyphotoeditor.view.MaskButton;
import com.prilelin.manlyphotoeditor.view.ShapedImageView;

public class StoreBannerItem extends RelativeLayout {

    /**
     * Used by the listener to check isFinishing, run on the UI thread and build its tag; the
     * constructor cast fails for any context that is not a CustomThemeActivity.
     */
    private CustomThemeActivity activity;

    private TextView titleView;
    private ShapedImageView coverImage;
    private GifImageView gifView;
    private ImageView newBadge;
    private RelativeLayout infoLayout;
    private MaskButton downButton;
    private ProgressBar progressBar;
    private FrameLayout coverContainer;
    /**
     * Last bean given to bindData; the click handlers and the download listener read this field
     * when they run, so they follow the most recent binding.
     */
    private ExtraNetBean data;
    private int type;
    /**
     * bindData removes the previous listener before adding its replacement, keeping one
     * registration per view.
     */
    private DownloadListener downloadListener;

    private IStorePage.ClickListener listener;

    public StoreBannerItem(Context context, IStorePage.ClickListener listener) {
        super(context);
        this.activity = (CustomThemeActivity) context;
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.gq, this, true);
        // Children cannot take focus, so focus stays on this layout.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setBackgroundResource(R.color.transpant);

        titleView = findViewById(R.id.x6);
        coverImage = findViewById(R.id.x5);
        gifView = findViewById(R.id.x4);
        newBadge = findViewById(R.id.x7);
        infoLayout = findViewById(R.id.x3);

        downButton = findViewById(R.id.x2);
        progressBar = findViewById(R.id.x8);
        coverContainer = findViewById(R.id.wr);

        coverImage.setNeedDrawMask(true);
        // Pressing the cover mirrors the pressed state onto the download button.
        coverImage.setOnDrawMaskListener(new ShapedImageView.OnDrawMaskListener() {

            @Override
            public void onPressedChanged(boolean pressed) {
                downButton.setPressed(pressed);
            }
        });

        coverImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnterClick(data, coverImage, false);
                }
            }
        });

        gifView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnterClick(data, gifView, false);
                }
            }
        });
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClick(data, coverImage, downButton);
                }
            }
        });

        // Runs after the views are found, since updateLayoutSize reads their layout params.
        updateLayoutSize();

    }

    public void  setData(ItemData data, int position) {
        if (data instanceof ContentItem) {
            // Only the first bean of the row is shown; an ItemData that is not a ContentItem is
            // ignored, and an empty content list throws.
            ExtraNetBean d = (ExtraNetBean) ((ContentItem) data).getContentList().get(0);
            bindData(d, data.getViewType(), position);
        }
    }

    public void setDownTextView(ItemData data) {
        if (data instanceof ContentItem) {
            ExtraNetBean d = (ExtraNetBean) ((ContentItem) data).getContentList().get(0);
            int type = data.getViewType();
            // type 2 is the sticker store
            if(type == 1 || type == 4 || type == 2){
                // Only type 2 changes the button here, though types 1 and 4 pass the outer check;
                // a downType other than 1 leaves the button as it was.
                if(type == 2){
                    if(d instanceof StickerInnerBean){
                        setDownText(R.string.k7, R.drawable.store_banner_item_apply_selector);
                    }else{
                        if(d.getDownType() == 1){
                            if(d.isInstalled()){
                                setDownText(R.string.k7, R.drawable.store_banner_item_apply_selector);
                            }else{
                                setDownText(R.string.kb, R.drawable.store_banner_item_free_selector);
                            }
                        }
                    }
                }
            }
        }
    }

    private void bindData(ExtraNetBean data, int viewType, int pos) {
        this.data = data;
        type = viewType;
        if (data != null) {
            if (viewType == 1 || viewType == 4 || viewType == 2) {
                if (viewType == 2) {
                    // A StickerInnerBean always gets R.string.k7 with the apply selector; other
                    // type 2 beans choose by install state only when downType is 1.
                    if (data instanceof StickerInnerBean) {
                        setDownText(R.string.k7, R.drawable.store_banner_item_apply_selector);
                    } else {
                        if (data.getDownType() == 1) {
                            if (data.isInstalled()) {
                                setDownText(R.string.k7, R.drawable.store_banner_item_apply_selector);
                            } else {
                                setDownText(R.string.kb, R.drawable.store_banner_item_free_selector);
                            }
                        }
                    }
                }
                String pkgName = data.getPkgName();
                // A recycled view drops its earlier listener first, so it keeps a single
                // registration with the DownloadManager, built for the current position.
                if (downloadListener == null) {
                    downloadListener = createDownloadListener(pos);
                } else {
                    DownloadManager.getInstance().removeListener(downloadListener);
                    downloadListener = createDownloadListener(pos);
                }
                DownloadManager.getInstance().addListener(downloadListener);

                // An idle package hides the bar; any other state shows it and replays the
                // manager's current progress, so a rebound row picks up where the download stands.
                if (DownloadManager.getInstance().getState(pkgName) == DownloadManager.STATE_IDLE) {
                    hideProgress();
                } else {
                    showProgress();
                    updateProgress(DownloadManager.getInstance().getProgress(pkgName));
                }
            }
            // Title and badge are set for every view type, but loadPreview acts only on type 2,
            // whose bean it casts to StickerNetBean.
            titleView.setText(data.getName());
            loadPreview(data, viewType, gifView, coverImage, pos);
            if (this.data.getNewType() == 1) {
                newBadge.setVisibility(VISIBLE);
            } else {
                newBadge.setVisibility(GONE);
            }
        }
    }

    private void updateLayoutSize() {
        int width = getContext().getResources().getDisplayMetrics().widthPixels;
        // Example: on a 1080 px wide screen where dip2px gives 72 for 24 dp, the cover is 1008
        // wide with a maximum height of 1008 * 160 / 334, about 482; the container becomes 1080
        // wide and 1080 * 160 / 360 = 480 high.
        int coverWidth = width - DensityUtils.dip2px(getContext(), 12.0f * 2);

        ViewGroup.LayoutParams params1 = coverImage.getLayoutParams();
        params1.width = coverWidth;
        params1.height = LayoutParams.WRAP_CONTENT;
        coverImage.setLayoutParams(params1);
        coverImage.setMaxWidth(coverWidth);
        coverImage.setMaxHeight((int) (coverWidth * 160 / 334.0f));

        ViewGroup.LayoutParams params0 = coverContainer.getLayoutParams();
        params0.width = width;
        params0.height = (int) (width * 160 / 360.0f);
        coverContainer.setLayoutParams(params0);
    }


    private void loadPreview(ExtraNetBean data, int type, GifImageView gif, ShapedImageView icon, int position) {
        if (type == 2) {
            // The position tag and default drawable are set before loading, so a recycled view
            // does not keep an older banner while the new one loads; the Glide path clears the tag
            // and the manager paths keep it.
            icon.setTag(position);
            StickerNetBean stickerNetBean = (StickerNetBean) data;
            String[] urls = stickerNetBean.getPreImageUrls();
            icon.setImageDrawable(StoreBannerItemManager.getInstance().getDefaultDrawable());
            if (urls != null && urls.length > 0) {
                String url = urls[0];
                // The gif view is hidden in both branches, so type 2 banners always show the
                // shaped cover image.
                gif.setVisibility(GONE);
                icon.setVisibility(VISIBLE);
                if (stickerNetBean.getStickerResourceType() == StickerNetBean.NETWORK_LOAD) {
                    icon.setTag(null);
                    Glide.with(activity).load(url).placeholder(R.drawable.store_banner_item_default).into(icon);
                } else if (stickerNetBean.getStickerResourceType() == StickerNetBean.LOCAL_DOWNLOAD) {
                    StoreBannerItemManager.getInstance().loadBanner(icon, stickerNetBean, position);
                } else {
                    StoreBannerItemManager.getInstance().loadBanner(icon, stickerNetBean, position);
                }
            } else {
                gif.setVisibility(GONE);
                icon.setVisibility(VISIBLE);
            }
        }
    }

    public ExtraNetBean getData() {
        return data;
    }

    public void setDownText(int res, int bgRes) {
        downButton.setText(res);
        downButton.setBackgroundResource(bgRes);
    }

    public void setDownText(String text, int bgRes) {
        downButton.setText(text);
        downButton.setBackgroundResource(bgRes);
    }

    public void hideProgress() {
        // The button is clickable only while the bar is hidden; showProgress disables it during a
        // download.
        downButton.setEnabled(true);
        progressBar.setVisibility(GONE);
    }

    public void showProgress() {
        downButton.setEnabled(false);
        progressBar.setVisibility(VISIBLE);
    }

    private DownloadListener createDownloadListener(final int position) {
        return new DownloadListener() {
            @Override
            public String getPkgName() {
                return data.getPkgName();
            }

            @Override
            public void onProgress(String pkgName, int progress) {
                // Progress for other packages is ignored, and nothing is posted once the activity
                // is finishing; runOnUiThread makes the view update run on the main thread
                // whatever thread delivers the callback.
                if (!TextUtils.isEmpty(pkgName) && data.getPkgName().equals(pkgName)) {
                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateProgress(progress);
                            }
                        });
                    }
                }
            }

            @Override
            public void onStateChanged(String pkgName) {
                // Posting runs the rebind after this callback returns; bindData then removes this
                // listener and registers a fresh one for the same position.
                post(new Runnable() {
                    @Override
                    public void run() {
                        bindData(data, type, position);
                    }
                });
            }

            @Override
            public String getTag() {
                // Every listener built in one activity reports the same tag, the activity's
                // canonical class name.
                return activity.getClass().getCanonicalName();
            }
        };
    }

    public void updateProgress(int progress) {
        Resources res = getResources();
        // Negative progress sets R.string.kb with the free selector but leaves the bar as it is; 0
        // shows the bar with "0%"; 1 to 99 show the percentage, so 42 gives "42%"; 100 or more
        // hides the bar and sets R.string.k7 with the apply selector.
        if (progress < 0) {
            setDownText(res.getString(R.string.kb), R.drawable.store_banner_item_free_selector);
        } else if (progress == 0) {
            showProgress();
            String progressStr = progress + "%";
            progressBar.setProgress(progress);
            setDownText(progressStr, R.drawable.store_banner_item_drawable_none);
        } else if (progress >= 0 && progress < 100) {
            String progressStr = progress + "%";
            progressBar.setProgress(progress);
            setDownText(progressStr, R.drawable.store_banner_item_drawable_none);
        } else if (progress >= 100) {
            hideProgress();
            setDownText(R.string.k7, R.drawable.store_banner_item_apply_selector);
        }
    }

}
