package com.prilelin.manlyphotoeditor.store.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.store.module.StoreRootModuleBean;
import com.prilelin.manlyphotoeditor.store.view.item.ModuleItem;

import java.util.ArrayList;

/**
 * One tab page of a store: loads a module's contents and keeps its items' states in step with
 * purchases and installs. StoreContentView relays its calls to the page of a tab.
 */
public abstract class IStorePage extends FrameLayout {

    public IStorePage(Context context) {
        super(context);
    }

    public abstract void getData(int moduleId, int pageNum, boolean isRefresh);

    public abstract void setShowData(int errorCode, ArrayList<StoreRootModuleBean> data, int moduleId,
                                     int pageNum, int pageSize, boolean isRefresh);

    public abstract void showErrorView();

    public abstract void showNoDataView();

    public abstract void dealPayOver(String pkgName);

    public abstract void dealInstall(String pkgName, boolean isApk);

    public abstract void dealUninstall(String pkgName, boolean isApk);

    public abstract void startCenterProgressView();

    public abstract void stopCenterProgressView();

    public abstract void startBottomProgressView();

    public abstract void stopBottomProgressView();

    public abstract void pageUnselect();

    public abstract void pageSelect();

    public abstract void destory();

    /** Clicks on the items of a page: the download button, the item itself (or a banner), a module's "more". */
    public interface ClickListener {
        void onDownloadClick(ExtraNetBean bean, ImageView imageView, View payView);

        void onEnterClick(ExtraNetBean bean, ImageView imageView, boolean isBanner);

        void onMoreClick(ModuleItem moduleItem);
    }
}
