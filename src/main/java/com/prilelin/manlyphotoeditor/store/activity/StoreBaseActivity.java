/*
 * Gives store screens shared handling for item clicks, payment and content downloads, and leaves
 * the screen-specific reactions to abstract methods in subclasses. onCreate builds the download
 * notifier and registers the pay listener. onDestroy undoes this: it unregisters that listener,
 * releases the pay helper if one exists, clears StoreGlobals.sharedData and drops download
 * listeners tagged with the concrete subclass's canonical name. Store pages report clicks through
 * itemListener, which forwards them to the subclass. downloadPipOrFilterOrZipStickerOrTemplet
 * reads the package name and preview image from either bean type, reports the start through the
 * notifier when AdSwitch is on, and then asks DownloadManager to fetch the content.
 */
package com.prilelin.manlyphotoeditor.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.ad.AdSwitch;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.ActivityResultHelper;
import com.prilelin.manlyphotoeditor.filterstore.StickerDownloadNotifier;
import com.prilelin.manlyphotoeditor.filterstore.bo.TContentInfoBO;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.store.util.PageReselectListener;
import com.prilelin.manlyphotoeditor.store.util.StoreGlobals;
import com.prilelin.manlyphotoeditor.store.view.IStorePage;
import com.prilelin.manlyphotoeditor.store.view.item.ModuleItem;
import com.prilelin.manlyphotoeditor.theme.ZipInstalledNotifyActivity;

import java.io.Serializable;

public abstract class StoreBaseActivity extends ZipInstalledNotifyActivity {
    /**
     * Assigned only in onCreate, so it is null until then and the download method must not run
     * earlier.
     */
    protected StickerDownloadNotifier statHelper;
    /**
     * Created on the first pay call and reused afterwards; onDestroy releases it only if pay was
     * ever called.
     */
    private ActivityResultHelper payHelper;
    /**
     * The same instance is passed to addListener in onCreate and removeListener in onDestroy, so
     * it must not be reassigned between the two calls.
     */
    private ActivityResultHelper.ExtraStateListener payListener = new ActivityResultHelper.ExtraStateListener() {};

    public void payCoin(ExtraNetBean contentBO) {
    }

    public void pay(ExtraNetBean contentBO) {
        if (payHelper == null) {
            payHelper = new ActivityResultHelper(this);
        }
        payHelper.pay(contentBO);
    }

    public abstract void dealPayOver(String packageName);

    /**
     * Null beans or modules are dropped here, so the abstract click handlers never receive null.
     */
    protected IStorePage.ClickListener itemListener = new IStorePage.ClickListener() {
        @Override
        public void onDownloadClick(ExtraNetBean contentBO, ImageView imageView, View payView) {
            if (contentBO != null) {
                clickDownload(contentBO, imageView, payView);
            }
        }

        @Override
        public void onEnterClick(ExtraNetBean contentBO, ImageView imageView, boolean createStickerBtn) {
            if (contentBO != null) {
                clickEnter(contentBO, imageView, createStickerBtn);
            }
        }

        @Override
        public void onMoreClick(ModuleItem moduleItem) {
            if (moduleItem != null) {
                clickMore(moduleItem);
            }
        }
    };

    public abstract void clickDownload(ExtraNetBean contentBO, ImageView imageView, View payView);

    public abstract void clickEnter(ExtraNetBean contentBO, ImageView imageView, boolean createStickerBtn);

    public abstract void clickMore(ModuleItem moduleItem);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statHelper = new StickerDownloadNotifier(this);
        ActivityResultHelper.addListener(payListener);
    }

    /**
     * Without AdSwitch the download starts at once; with it, the start is reported first and the
     * download waits 1000 ms. Content of any other type keeps an empty package name and a null
     * image URL, and still goes to DownloadManager.
     */
    public void downloadPipOrFilterOrZipStickerOrTemplet(final Serializable content, final View view) {
        String stornName = "";
        boolean isPip = false;
        boolean isTemplet = false;
        String imageUrl = null;
        if (content instanceof TContentInfoBO) {
            TContentInfoBO contentInfoBO = (TContentInfoBO) content;
            stornName = contentInfoBO.getPkgname();
            isPip = contentInfoBO.isPip();
            isTemplet = contentInfoBO.isTemplet();
            String images = contentInfoBO.getImages();
            if (images != null) {
                // The last "##"-separated entry becomes the preview, so "a.jpg##b.jpg" gives
                // "b.jpg".
                String[] split = images.split("##");
                if (split.length > 0) {
                    //最后一张预览图
                    imageUrl = split[split.length - 1];
                }
            }
        } else if (content instanceof ExtraNetBean) {
            ExtraNetBean contentBO = (ExtraNetBean) content;
            stornName = contentBO.getPkgName();
            String[] preImageUrls = contentBO.getPreImageUrls();
            if (preImageUrls != null && preImageUrls.length > 0) {
                // For this bean type the first preview URL is used instead of the last.
                imageUrl = preImageUrls[0];
            }
        }
        statHelper.setPackageName(stornName);
        if (AdSwitch.isSwitchOn()) {
            // Zip stickers delivered as ExtraNetBean take the sticker path. Whether isType(1)
            // holds picks between the two notifyStart overloads.
            if (content instanceof ExtraNetBean && stornName.startsWith("com.prilelin.manlyphotoeditor.extra.sticker")) {
                boolean free = ((ExtraNetBean) content).isType(1);
                if (free) {
                    statHelper.notifyStart(2, imageUrl);
                } else {
                    statHelper.notifyStart(true, 2, imageUrl);
                }
            } else {
                // Code 0 is the default; pip gives 4 and templet gives 5. Pip is tested first, so
                // an item that is both gets 4.
                int downloadType = 0;
                if (isPip) {
                    downloadType = 4;
                } else if (isTemplet) {
                    downloadType = 5;
                }
                statHelper.notifyStart(downloadType, imageUrl);
            }
            // The delayed download runs on the view's message queue; content is final so the
            // Runnable can capture it.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance().download(content, 1);
                }
            }, 1000);

        } else {
            // Uses the same second argument, 1, as the delayed path, so both paths request the
            // download the same way.
            DownloadManager.getInstance().download(content, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityResultHelper.removeListener(payListener);
        if (payHelper != null) {
            payHelper.release();
        }
        // The shared store data is cleared whenever any subclass instance is destroyed.
        StoreGlobals.sharedData = null;
        DownloadManager.getInstance().removeListenersByTag(getClass().getCanonicalName());
    }

    /**
     * Default returns false, meaning not handled; subclasses override this to claim results.
     */
    protected boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onStickerInstalled(String stickerId, boolean success) {
        super.onStickerInstalled(stickerId, success);
    }

    public abstract void onPageReselect();

    /**
     * Forwards reselection of the current page to the subclass's onPageReselect.
     */
    protected PageReselectListener reselectListener = new PageReselectListener() {
        @Override
        public void onReselect() {
            onPageReselect();
        }
    };

}
