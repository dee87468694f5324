/*
 * Renders one store entry as a vertical cell with an icon, a covering overlay, a title, an action
 * button and a progress bar. setDataType chooses the button's text, background and text color from
 * the item type, the download type, the bought and installed flags, the download feature switch
 * and the current theme package. For types that track downloads, it registers a fresh
 * DownloadListener with the DownloadManager singleton and syncs the progress bar with the current
 * state. The listener later feeds updateProgress or re-runs setDataType. Clicks on the overlay and
 * the button hand the currently bound data to the page's ClickListener.
 */
package com.prilelin.manlyphotoeditor.store.view.item;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadListener;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.KPNetworkImageView;
import com.prilelin.manlyphotoeditor.store.module.AppBean;
import com.prilelin.manlyphotoeditor.store.util.StoreUtils;
import com.prilelin.manlyphotoeditor.store.view.IStorePage;
import com.prilelin.manlyphotoeditor.theme.CustomThemeActivity;
import com.prilelin.manlyphotoeditor.theme.ThemeManager;
import com.prilelin.manlyphotoeditor.utils.FeatureSwitch;

public class StoreItem extends LinearLayout {

    private KPNetworkImageView icon;
    /**
     * Sized the same as icon so it covers it exactly; this view takes the enter clicks.
     */
    private ImageView overlay;
    private TextView titleText;
    private TextView downButton;
    private ProgressBar progressBar;
    /**
     * Hosting activity: progress updates run on its UI thread, they are skipped once it is
     * finishing, and its class name serves as the listener tag.
     */
    private CustomThemeActivity activity;
    private IStorePage.ClickListener listener;
    /**
     * Currently bound entry. The click handlers and the download listener read this field when
     * they fire, so they see the latest binding and not a captured copy.
     */
    private ExtraNetBean data;
    /**
     * Item type from the last ExtraNetBean binding, reused when a download state change triggers a
     * re-bind.
     */
    private int itemType;
    /**
     * Listener currently registered with DownloadManager for this view; each tracked binding
     * replaces it.
     */
    private DownloadListener downloadListener;

    /**
     * The context is cast directly, so it must be a CustomThemeActivity or the constructor throws
     * ClassCastException; width and height size both the icon and the overlay.
     */
    public StoreItem(Context context, int itemWidth, int itemHeight, IStorePage.ClickListener listener) {
        super(context);
        this.activity = (CustomThemeActivity) context;
        this.listener = listener;
        initViews(itemWidth, itemHeight);
    }

    private void initViews(int itemWidth, int itemHeight) {
        // Inflates with attachToRoot true, so the views found below are descendants of this
        // LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.gx, this, true);
        // Keeps focus on the cell itself rather than on the button or the overlay inside it.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setBackgroundResource(R.color.transpant);
        setOrientation(LinearLayout.VERTICAL);
        // Bottom padding only, which gives the vertical gap between rows of cells.
        setPadding(0, 0, 0, StoreUtils.itemSpacing);

        icon = (KPNetworkImageView) findViewById(R.id.wy);
        // The cast assumes the icon's parent in the inflated layout is a RelativeLayout; any other
        // parent throws ClassCastException.
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        lp1.width = itemWidth;
        lp1.height = itemHeight;
        icon.setLayoutParams(lp1);
        overlay = (ImageView) findViewById(R.id.wz);
        RelativeLayout.LayoutParams lp1f = (RelativeLayout.LayoutParams) overlay
                .getLayoutParams();
        lp1f.width = itemWidth;
        lp1f.height = itemHeight;
        overlay.setLayoutParams(lp1f);
        titleText = (TextView) findViewById(R.id.xa);
        downButton = (TextView) findViewById(R.id.ww);
        progressBar = (ProgressBar) findViewById(R.id.xb);

        // An overlay click opens the entry, passing the data read at click time, so a reused cell
        // reports what it currently shows, together with the icon view.
        overlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEnterClick(data, icon, false);
                }
            }
        });
        // A button click requests a download, passing the icon and button views along with the
        // current data.
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDownloadClick(data, icon, downButton);
                }
            }
        });
    }

    /**
     * Null data only stores the fields and leaves the views showing the previous entry. mode
     * affects only the type 5 icon padding, where 2 selects the second-mode padding.
     */
    public void setDataType(final ExtraNetBean data, int itemType, final int mode) {
        this.data = data;
        this.itemType = itemType;
        if (data != null) {
            // types 1, 4, 5 and type 2 with down type 1 track their download progress
            if (itemType == 1
                    || itemType == 4
                    || (itemType == 2 && data
                    .getDownType() == 1)
                    || itemType == 5) {
                // Tracked type 2 entries use accent_color for the button text; the other tracked
                // types use button_text_color. A text color of -1 is the int 0xFFFFFFFF, which is
                // opaque white.
                if (itemType == 2) {
                    // Type 1 entries: bought and installed shows k7 on the complete background,
                    // bought but not installed shows kb, not bought but installed shows kd, and
                    // not bought and not installed shows kb only while the download switch is on,
                    // otherwise kd.
                    if (data.isType(1)) {
                        if (data.isBuy()) {
                            if (data.isInstalled()) {
                                setDownText(
                                        R.string.k7,
                                        R.drawable.store_download_complete_button_selector,
                                        -1);
                            } else {
                                setDownText(
                                        R.string.kb,
                                        R.drawable.store_download_button_selector,
                                        getContext().getResources().getColor(
                                                R.color.accent_color));
                            }
                        } else {
                            if (data.isInstalled()) {
                                setDownText(
                                        R.string.kd,
                                        R.drawable.store_download_button_selector,
                                        getContext().getResources().getColor(
                                                R.color.accent_color));
                            } else {
                                if (FeatureSwitch.isDownloadEnabled()) {
                                    setDownText(
                                            R.string.kb,
                                            R.drawable.store_download_button_selector,
                                            getContext().getResources().getColor(
                                                    R.color.accent_color));
                                } else {
                                    setDownText(
                                            R.string.kd,
                                            R.drawable.store_download_button_selector,
                                            getContext().getResources().getColor(
                                                    R.color.accent_color));
                                }
                            }
                        }
                    } else {
                        // Other type 2 entries ignore the bought flag: installed shows k7,
                        // otherwise kb.
                        if (data.isInstalled()) {
                            setDownText(
                                    R.string.k7,
                                    R.drawable.store_download_complete_button_selector,
                                    -1);
                        } else {
                            setDownText(
                                    R.string.kb,
                                    R.drawable.store_download_button_selector,
                                    getContext().getResources().getColor(
                                            R.color.accent_color));
                        }
                    }
                } else {
                    // Types 1, 4 and 5 check installed first, so an installed entry shows k7
                    // whatever its bought flag or type.
                    if (data.isInstalled()) {
                        setDownText(R.string.k7,
                                R.drawable.store_download_complete_button_selector, -1);
                    } else if (data.isType(1)) {
                        if (data.isBuy()) {
                            setDownText(R.string.kb,
                                    R.drawable.store_download_button_selector, getContext()
                                            .getResources()
                                            .getColor(R.color.button_text_color));
                        } else {
                            // Without a purchase, the download feature switch decides between kb
                            // and kd.
                            boolean hasAppToDownload = FeatureSwitch.isDownloadEnabled();
                            if (hasAppToDownload) {
                                setDownText(R.string.kb,
                                        R.drawable.store_download_button_selector, getContext()
                                                .getResources()
                                                .getColor(R.color.button_text_color));
                            } else {
                                setDownText(R.string.kd, R.drawable.store_download_button_selector,
                                        getContext().getResources().getColor(R.color.button_text_color));
                            }
                        }
                    } else {
                        setDownText(R.string.kb,
                                R.drawable.store_download_button_selector, getContext()
                                        .getResources().getColor(R.color.button_text_color));
                    }
                }
                // Unregisters the previous listener before creating a new one, so a reused cell
                // keeps one registration tied to its current entry.
                String pkgName = data.getPkgName();
                if (downloadListener == null) {
                    downloadListener = createDownloadListener();
                } else {
                    DownloadManager.getInstance().removeListener(
                            downloadListener);
                    downloadListener = createDownloadListener();
                }
                DownloadManager.getInstance().addListener(
                        downloadListener);
                // An idle package hides the bar and re-enables the button. Any other state shows
                // the bar and applies the stored progress at once, so a cell bound mid-download
                // does not wait for the next callback.
                if (DownloadManager.getInstance().getState(pkgName) == DownloadManager.STATE_IDLE) {
                    hideProgress();
                } else {
                    showProgress();
                    int progress = DownloadManager.getInstance().getProgress(pkgName);
                    updateProgress(progress);
                }
            } else {
                // Untracked types never show the bar and register no listener. An installed entry
                // whose package equals ThemeManager's current theme package shows k6; other
                // installed entries show k7.
                hideProgress();
                if (data.isType(1)) {
                    if (data.isBuy()) {
                        if (data.isInstalled()) {
                            // equals is called on the current theme package, so that value must be
                            // non-null on this path.
                            if (ThemeManager.getInstance().getCurrentThemePackage().equals(data.getPkgName())) {
                                setDownText(R.string.k6,
                                        R.drawable.store_download_complete_button_selector, -1);
                            } else {
                                setDownText(R.string.k7,
                                        R.drawable.store_download_complete_button_selector, -1);
                            }
                        } else {
                            setDownText(R.string.kb,
                                    R.drawable.store_download_button_selector, getContext()
                                            .getResources()
                                            .getColor(R.color.button_text_color));
                        }
                    } else {
                        // Unbought type 1 entries show kd whether or not they are installed.
                        setDownText(R.string.kd,
                                R.drawable.store_download_button_selector, getContext()
                                        .getResources()
                                        .getColor(R.color.button_text_color));
                    }

                } else {
                    if (data.isInstalled()) {
                        if (ThemeManager.getInstance().getCurrentThemePackage().equals(data.getPkgName())) {
                            setDownText(R.string.k6,
                                    R.drawable.store_download_complete_button_selector, -1);
                        } else {
                            setDownText(R.string.k7,
                                    R.drawable.store_download_complete_button_selector, -1);
                        }
                    } else {
                        setDownText(R.string.kb,
                                R.drawable.store_download_button_selector, getContext()
                                        .getResources()
                                        .getColor(R.color.button_text_color));
                    }
                }
            }
            // The view shows store_default_color until the logo at getLogoUrl has loaded.
            icon.setDefaultImageResId(R.color.store_default_color);
            icon.setImageUrl(data.getLogoUrl());
            // Only type 5 gets the template framing, applied once the bitmap arrives.
            if (itemType == 5) {
                icon.setImageLoadedListener(new KPNetworkImageView.ImageLoadedListener() {
                    @Override
                    public boolean onImageLoaded(Bitmap bitmap) {

                        if (bitmap != null) {
                            // This is integer division, so the quotient is 1 for any width from
                            // the height up to just under twice the height: 100x100 and 150x100
                            // both take the square padding, while 80x100 gives 0 and 200x100 gives
                            // 2.
                            if (bitmap.getWidth() / bitmap.getHeight() == 1) {
                                setTempletImageIcon(StoreUtils.squareIconPadding);
                            } else {
                                // Non-square logos use mode to pick the padding; re-binds from
                                // onStateChanged pass mode 0, so they get the default padding.
                                if (mode == 2) {
                                    setTempletImageIcon(StoreUtils.secondModeIconPadding);
                                } else {
                                    setTempletImageIcon(StoreUtils.defaultIconPadding);
                                }

                            }
                        }
                        return false;
                    }
                });
            }
            titleText.setText(data.getName());
        }
    }

    /**
     * Binds a bundled app entry. The AppBean is kept in the data field, so clicks forward it like
     * a store entry. The icon comes from a drawable resource id, and the button always shows kb in
     * accent_color. No download listener is registered, and the progress bar keeps its previous
     * state.
     */
    public void setDataType(AppBean apkData, int adApk, int mode) {
        this.data = apkData;
        titleText.setText(apkData.getAppName());
        icon.setImageResource(apkData.getIconId());
        setDownText(R.string.kb,
                R.drawable.store_download_button_selector, getContext()
                        .getResources()
                        .getColor(R.color.accent_color));
    }

    public ExtraNetBean getData() {
        return data;
    }

    public void setDownText(String text) {
        downButton.setText(text);
    }

    public void setDownText(int res) {
        downButton.setText(res);
    }

    /**
     * The third argument goes to setTextColor, so it is a color value and not a resource id; -1
     * gives opaque white.
     */
    public void setDownText(int res, int backgroundRes, int resId) {
        downButton.setText(res);
        downButton.setTextColor(resId);
        downButton.setBackgroundResource(backgroundRes);
    }

    /**
     * String variant, used by updateProgress for labels such as a percentage.
     */
    public void setDownText(String text, int backgroundRes, int resId) {
        downButton.setText(text);
        downButton.setTextColor(resId);
        downButton.setBackgroundResource(backgroundRes);
    }

    /**
     * Resizes the icon and the overlay together so the overlay keeps covering the icon when the
     * cell is reused at a new size.
     */
    public void resetViewHeight(int itemWidth, int itemHeight) {
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        lp1.width = itemWidth;
        lp1.height = itemHeight;
        icon.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lp1f = (RelativeLayout.LayoutParams) overlay.getLayoutParams();
        lp1f.width = itemWidth;
        lp1f.height = itemHeight;
        overlay.setLayoutParams(lp1f);

    }

    /**
     * Undoes showProgress, which disables the button: this re-enables it and removes the bar from
     * layout.
     */
    public void hideProgress() {
        downButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    public void showProgress() {
        downButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Each callback reads the data field when it runs, so it compares against the entry bound at
     * that moment.
     */
    private DownloadListener createDownloadListener() {
        return new DownloadListener() {
            @Override
            public String getPkgName() {
                return data.getPkgName();
            }

            @Override
            public void onProgress(final String pkgName, final int progress) {
                // Ignores empty package names and updates for other packages. data must be
                // non-null here, since its package is compared. runOnUiThread then applies the
                // progress on the UI thread.
                if (!TextUtils.isEmpty(pkgName)
                        && data.getPkgName().equals(pkgName)) {
                    // No update is queued once the activity is finishing.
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
                // post moves the re-bind onto the view's UI queue, after this callback returns.
                // The re-bind unregisters this listener, registers a new one, and passes mode 0.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setDataType(data, itemType, 0);
                    }
                });
            }

            @Override
            public String getTag() {
                // The tag is the hosting activity's canonical class name, so every cell in that
                // activity shares it.
                return activity.getClass().getCanonicalName();
            }
        };
    }

    /**
     * Negative values reset the button to kb without touching the bar. 0 shows the bar with a 0%
     * label. Values from 1 to 99 set the bar and the label, so 42 shows 42%. 100 or more hides the
     * bar and shows k7 on the complete background.
     */
    public void updateProgress(int position) {
        Resources resources = getResources();
        if (position < 0) {
            setDownText(resources.getString(R.string.kb),
                    R.drawable.store_download_button_selector, resources
                            .getColor(R.color.button_text_color));
        } else if (position == 0) {
            showProgress();
            progressBar.setProgress(position);
            setDownText(position + "%", R.drawable.store_download_button,
                    resources.getColor(R.color.primary_color));
        } else if (position >= 0 && position < 100) {
            String progressString = position + "%";
            progressBar.setProgress(position);
            setDownText(progressString, R.drawable.store_download_button, resources.getColor(R.color.primary_color));
        } else if (position >= 100) {
            hideProgress();
            setDownText(R.string.k7,
                    R.drawable.store_download_complete_button_selector, -1);
        }
    }

    /**
     * FIT_CENTER with equal padding on all sides and the template background color frames the logo
     * inside a colored box.
     */
    public void setTempletImageIcon(int padding) {
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setBackgroundColor(getResources().getColor(
                R.color.store_templet_icon_backgraound_color));
        icon.setPadding(padding, padding, padding, padding);
    }
}
