/*
 * Shows the user's downloaded sticker packs in a drag-sortable list and keeps that list in step
 * with stored content rows and installed packages. getDatas observes the content list for the
 * current type id. It turns each row into a sticker bean and drops local packs whose zip or app is
 * no longer installed, deleting their database records. updateStickerList then builds the
 * StickerListAdapter on the first non-empty result and afterwards only swaps its items. Picking a
 * row either launches the pack's app under request code 1010 or offers to delete it, and
 * dealOnActivityResult finishes that flow when the launched app returns.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.CameraApp;
import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.background.EventLogger;
import com.prilelin.manlyphotoeditor.database.AppDatabase;
import com.prilelin.manlyphotoeditor.database.dao.ContentsDao;
import com.prilelin.manlyphotoeditor.database.entities.Contents;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraBean;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.extra.util.ExtraDBHelper;
import com.prilelin.manlyphotoeditor.extra.util.ResourceDBHelper;
import com.prilelin.manlyphotoeditor.filterstore.activity.MyResourceActivity;
import com.prilelin.manlyphotoeditor.filterstore.download.DownloadManager;
import com.prilelin.manlyphotoeditor.filterstore.draglistview.DragSortListView;
import com.prilelin.manlyphotoeditor.filterstore.imageloade.FilterCachePath;
import com.prilelin.manlyphotoeditor.filterstore.store.MyStorePage;
import com.prilelin.manlyphotoeditor.gallery.util.AsyncTask;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;
import com.prilelin.manlyphotoeditor.image.shareimage.ShareImageTools;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;
import com.prilelin.manlyphotoeditor.store.util.ResourceInstallHelper;
import com.prilelin.manlyphotoeditor.utils.ActivityLauncher2;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class MyStickerPage extends MyStorePage {
    private DragSortListView dragListView;
    private StickerListAdapter adapter;

    /**
     * Numeric type id kept as a string; getDatas and the row click both pass it to
     * Integer.parseInt, so a null or non-numeric value throws NumberFormatException there.
     */
    private String typeId;
    private LinearLayout emptyView;

    /**
     * Remembers the bean whose app was launched from the picker, so dealOnActivityResult can check
     * on return whether that app is still installed.
     */
    private StickerNetBean pendingInstallBean;

    /**
     * Above a drag position of 0.8 the speed is the row count divided by 0.001, so 20 rows give
     * 20000. At or below 0.8 it grows linearly, so w = 0.5 gives 5.
     */
    private DragSortListView.DragScrollProfile dragScrollProfile = new DragSortListView.DragScrollProfile() {
        @Override
        public float getSpeed(float w, long t) {
            if (w > 0.8f) {
                // Traverse all views in a millisecond
                return ((float) adapter.getCount()) / 0.001f;
            } else {
                return 10.0f * w;
            }
        }
    };

    /**
     * Moves a dragged row by removing its bean and inserting it again, so the target index is
     * applied to the list after the removal.
     */
    private DragSortListView.DropListener dropListener
            = new DragSortListView.DropListener() {
        @Override
        public void onDrop(int from, int to) {
            StickerNetBean obj = adapter.getBeanAt(from);
            adapter.remove(obj);
            adapter.insert(obj, to);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Drops the bean at the removed position from the adapter.
     */
    private DragSortListView.RemoveListener removeListener
            = new DragSortListView.RemoveListener() {
        @Override
        public void onRemove(int which) {
            adapter.remove(adapter.getBeanAt(which));
        }
    };

    public MyStickerPage(Context context) {
        this(context, null);
    }

    public MyStickerPage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyStickerPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dealInstall(String pkgName) {

    }

    @Override
    public void dealUninstall(String pkgName) {
        // Only the rows currently held by the adapter are affected; stored records are left as
        // they are.
        removeStickerByPkg(pkgName);
    }

    /**
     * Marks every not-yet-bought row with the paid package as bought. The payment is recorded in
     * ExtraDBHelper even when no adapter exists yet, so the purchase is kept for later loads.
     */
    @Override
    public void dealPayOver(ExtraNetBean extra) {
        if (adapter != null) {
            String pkgName = extra.getPkgName();
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                StickerNetBean bean = adapter.getBeanAt(i);
                if (bean.getPkgName().equals(pkgName) && !bean.isBuy()) {
                    bean.setIsBuy(true);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        ExtraDBHelper.getInstance().addPay(extra.getPkgName());
    }

    @Override
    protected void initViews() {
        // The progress view is made visible here, so the page shows loading until the first
        // updateStickerList call stops it.
        dragListView = (DragSortListView) findViewById(R.id.wh);
        emptyView = (LinearLayout) findViewById(R.id.jb);
        ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.jc);
        emptyImg.setImageResource(R.drawable.store_loading_error);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.je);
        emptyText.setText(activity.getResources().getString(R.string.kf));
        progressView = (ProgressView) findViewById(R.id.sf);
        progressView.setVisibility(View.VISIBLE);
        dragListView.setDivider(null);
        dragListView.setDropListener(dropListener);
        dragListView.setRemoveListener(removeListener);
        dragListView.setDragScrollProfile(dragScrollProfile);
        dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the clicked bean and the parsed type id, then logs
                // the entry event with the bean's package and parent module id.
                StickerNetBean extraBean = adapter.getBeanAt(position);
                Intent intent = new Intent(activity, StickerDetailActivity.class);
                intent.putExtra("extra_data", extraBean);
                intent.putExtra("extra_data_type", Integer.parseInt(typeId));
                activity.startActivity(intent);
                EventLogger.EventTracker.logEvent("n_store_enter_detail", extraBean.getPkgName(),
                        String.valueOf(activity.getStoreEntrance()), String.valueOf(2),
                        String.valueOf(7), String.valueOf(extraBean.getParentModuleId()), String.valueOf(-1), null);

            }
        });

    }

    /**
     * Without storage permission it only requests it (request code 1011) and keeps neither the
     * type nor any data, so nothing loads until this is called again after the grant.
     */
    public void setTypeAndLoadData(String type) {
        if (!EasyPermissions.hasPermissions(activity, PermissionGroups.STORAGE_PERMISSIONS)) {
            EasyPermissions.requestPermissions(activity, "", 1011, PermissionGroups.STORAGE_PERMISSIONS);
        } else {
            this.typeId = type;
            getDatas();
        }
    }


    /**
     * 从liveData中获取数据
     */
    private Observer<List<Contents>> contentsObserver;

    /**
     * Registers a fresh observer on the content list for typeId, tied to the activity's lifecycle.
     * LiveData delivers the current value and later changes only while the activity is active and
     * detaches the observer when the activity is destroyed.
     */
    public void getDatas() {

        contentsObserver = new Observer<List<Contents>>() {
            @Override
            public void onChanged(@Nullable List<Contents> contents) {
                updateFromContents(contents);
            }

            public void updateFromContents(@Nullable List<Contents> contents) {
                // A null list skips updateStickerList. An empty list clears the rows and shows
                // the empty view.
                if (contents != null) {
                    ArrayList<ExtraBean> list = new ArrayList<ExtraBean>();

                    // Rows that are null or have no content info are skipped instead of failing
                    // the whole update.
                    for (Contents item : contents) {
                        if (item == null || item.getContentInfo() == null) {
                            continue;
                        }
                        //contents--->ExtraBean
                        list.add(item.getContentInfo().toStickerNetBean());
                    }

                    // The map holds package names already added as local packs. An app entry (res
                    // type 0) is considered only when no earlier entry for its package was added.
                    // For example, [installed zip A, app A] yields one row, because the zip entry
                    // comes first.
                    ArrayList<StickerNetBean> items = new ArrayList<StickerNetBean>();
                    HashMap<String, Boolean> filter = new HashMap<String, Boolean>();
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ExtraBean extra = list.get(i);
                        // Entries of type 2 are listed as inner beans without any install check.
                        if (extra.isType(2)) {
                            items.add(new StickerInnerBean(extra));
                        } else {
                            String pkg = extra.getPkgName();
                            // Entries whose res type is neither 1 nor 0 are left out without
                            // touching the database.
                            if (extra.isResType(1)) {
                                StickerLocalBean localBean = new StickerLocalBean(extra);
                                if (localBean.isZipInstalled()) {
                                    items.add(localBean);
                                    filter.put(localBean.getPkgName(), true);
                                } else {
                                    // A zip pack whose files are not installed is removed from the
                                    // resource database and left out of the list.
                                    ResourceDBHelper.getInstance().deleteSticker(localBean.getPkgName(), 1);
                                }
                            } else if (extra.isResType(0)) {
                                if (filter.get(pkg) == null) {
                                    StickerLocalBean localBean = new StickerLocalBean(extra);
                                    if (localBean.isApkInstalled()) {
                                        items.add(localBean);
                                        filter.put(localBean.getPkgName(), true);
                                    } else {
                                        // An app pack that is no longer installed likewise loses
                                        // its database record and its row.
                                        ResourceDBHelper.getInstance().deleteSticker(localBean.getPkgName(), 0);
                                    }

                                }
                            }
                        }
                    }
                    updateStickerList(items);
                }
            }
        };
        activity.getContentsViewModel().getModuleContentList(Integer.parseInt(typeId)).observe(activity, contentsObserver);
    }

    /**
     * Stops the spinner first in every case. A non-empty list creates and attaches the adapter on
     * first use and replaces its items afterwards. An empty list clears any existing rows and
     * shows the empty view, so the adapter stays null if the first result is empty.
     */
    protected void updateStickerList(ArrayList<StickerNetBean> list) {
        stopCenterProgressView();
        if (list.size() > 0) {
            setEmptyViewVisible(false);
            if (adapter == null) {
                adapter = new StickerListAdapter(activity, list, new MyResourceActivity.StickerPickListener() {
                    @Override
                    public void onStickerPicked(StickerNetBean bean) {

                        // When the pack exists as an installed app, that app is launched under
                        // request code 1010 and the bean is kept for the result. Otherwise the
                        // user is asked whether to delete the downloaded resource.
                        if (ShareImageTools.getAppIsInstalled(activity, bean.getPkgName())) {
                            pendingInstallBean = bean;
                            ActivityLauncher2.launch(activity, bean.getPkgName(), 1010);
                        } else {
                            showDeleteConfirmDialog(bean);
                        }
                        EventLogger.EventTracker.logEventSimple("custom_cli_d_sticker");

                    }
                });
                dragListView.setAdapter(adapter);
            } else {
                adapter.replaceItems(list);
            }
        } else {
            if (adapter != null) {
                adapter.replaceItems(list);
            }
            setEmptyViewVisible(true);
        }
    }


    /**
     * Builds a loader that reads stickers by remark from ResourceDBHelper instead of the observed
     * content list. It applies the same install filtering, adds installed sticker apps missing
     * from the database, and shows the list reversed.
     */
    private AsyncTask<Void, Void, ArrayList<StickerNetBean>> getDataTask() {
        return new AsyncTask<Void, Void, ArrayList<StickerNetBean>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setEmptyViewVisible(false);
                startCenterProgressView();
            }

            @Override
            protected ArrayList<StickerNetBean> doInBackground(Void... params) {
                // Writes the adapter's current row order back through the content view model
                // before the database is read on the background thread.
                updateLocalNum();
                ArrayList<StickerNetBean> items = new ArrayList<StickerNetBean>();
                HashMap<String, Boolean> filter = new HashMap<String, Boolean>();
                ArrayList<ExtraBean> all = ResourceDBHelper.getInstance().getStickersByRemark(typeId);
                int size = all.size();
                for (int i = 0; i < size; i++) {
                    ExtraBean extra = all.get(i);
                    if (extra.isType(2)) {
                        items.add(new StickerInnerBean(extra));
                    } else {
                        String pkg = extra.getPkgName();
                        if (extra.isResType(1)) {
                            StickerLocalBean localBean = new StickerLocalBean(extra);
                            if (localBean.isZipInstalled()) {
                                items.add(localBean);
                                filter.put(localBean.getPkgName(), true);
                            } else {
                                ResourceDBHelper.getInstance().deleteSticker(localBean.getPkgName(), 1);
                            }
                        } else if (extra.isResType(0)) {
                            if (filter.get(pkg) == null) {
                                StickerLocalBean localBean = new StickerLocalBean(extra);
                                if (localBean.isApkInstalled()) {
                                    items.add(localBean);
                                    filter.put(localBean.getPkgName(), true);
                                } else {
                                    ResourceDBHelper.getInstance().deleteSticker(localBean.getPkgName(), 0);
                                }
                            }
                        }
                    }
                }
                // Each installed sticker app not already listed gets a new local bean and a saved
                // database record, so later reads find it there.
                List<ResolveInfo> packs = StickerUtils.queryStickerActivities(CameraApp.getApplication());
                for (ResolveInfo info : packs) {
                    String pack = info.activityInfo.packageName;
                    if (filter.get(pack) == null) {
                        StickerLocalBean localBean = new StickerLocalBean(pack);
                        items.add(localBean);
                        ResourceDBHelper.getInstance().saveSticker(ExtraBean.create(
                                localBean.getName(), localBean.getPkgName(),
                                localBean.getType(), localBean.isBuy()));
                    }
                }
                return items;
            }

            @Override
            protected void onPostExecute(ArrayList<StickerNetBean> items) {
                super.onPostExecute(items);
                stopCenterProgressView();
                // Reversal puts the last entry first; for example [A, B, C] is shown as [C, B, A].
                if (items.size() > 0) {
                    //将list倒叙
                    ArrayList<StickerNetBean> revertList = new ArrayList<StickerNetBean>();
                    for (int i = items.size() - 1; i >= 0; i--) {
                        revertList.add(items.get(i));
                    }
                    setEmptyViewVisible(false);
                    if (adapter == null) {
                        adapter = new StickerListAdapter(activity, revertList, new MyResourceActivity.StickerPickListener() {
                            @Override
                            public void onStickerPicked(StickerNetBean bean) {

                                if (ShareImageTools.getAppIsInstalled(activity, bean.getPkgName())) {
                                    pendingInstallBean = bean;
                                    ActivityLauncher2.launch(activity, bean.getPkgName(), 1010);
                                } else {
                                    showDeleteConfirmDialog(bean);
                                }
                                EventLogger.EventTracker.logEventSimple("custom_cli_d_sticker");

                            }
                        });
                        dragListView.setAdapter(adapter);
                    } else {
                        adapter.replaceItems(revertList);
                    }
                } else {
                    if (adapter != null) {
                        adapter.replaceItems(items);
                    }
                    setEmptyViewVisible(true);
                }
            }
        };
    }

    /**
     * Keeps exactly one of the list and the empty view visible.
     */
    private void setEmptyViewVisible(boolean visible) {
        if (visible) {
            dragListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            dragListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startCenterProgressView() {
        progressView.setVisibility(View.VISIBLE);
        progressView.start();
    }

    @Override
    public void stopCenterProgressView() {
        progressView.setVisibility(View.GONE);
        progressView.stop();
    }

    /**
     * Gives each row an order value of the current time minus its index, so the first row gets the
     * largest value. With time 1000 and three rows the values are 1000, 999 and 998.
     */
    public void updateLocalNum() {
        if (adapter != null) {
            int count = adapter.getCount();
            ArrayList<ExtraBean> items = new ArrayList<ExtraBean>();
            long time = System.currentTimeMillis();
            for (int i = 0; i < count; i++) {
                StickerNetBean bean = adapter.getBeanAt(i);
                activity.getContentsViewModel().updateContent(bean.getPkgName(), time - i);
                Log.i("Order", " name=" + bean.getPkgName() + " " + (time - i));

            }
        }
    }

    /**
     * The positive button dismisses and deletes the resource; the negative button only dismisses.
     */
    private void showDeleteConfirmDialog(final StickerNetBean bean) {
        new AlertDialog.Builder(activity).setTitle(R.string.d_)
                .setMessage(R.string.jx).
                setPositiveButton(R.string.d9, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        deleteResource(bean);
                    }
                }).setNegativeButton(R.string.d8, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Created on the first deletion and reused after that.
     */
    private ContentsDao contentsDao;


    /**
     * A null bean returns at once, and only beans of res type 1 are acted on. The resource's
     * database record, cached files and installed copy are removed, then its content row is
     * updated.
     */
    private void deleteResource(StickerNetBean bean) {
        if (bean == null) {
            return;
        }
        if (bean.isResType(1)) {
            String pkgName = bean.getPkgName();
            ResourceDBHelper.getInstance().deleteSticker(pkgName, 1);
            FilterCachePath.clearCacheFor(bean.getZipPath());
            DownloadManager.getInstance().addTask(pkgName, bean.getDownUrl());
            ResourceInstallHelper.removeResource(getContext(), pkgName);

            EventLogger.EventTracker.logEvent("n_store_delete_res", bean.getPkgName(),
                    String.valueOf(activity.getStoreEntrance()), String.valueOf(2),
                    null,
                    null, null, null);

            if (contentsDao == null) {
                contentsDao = AppDatabase.getInstance(getContext()).contentsDao();
            }
            // Only the first content row for the package is updated. Its order id is reset to 0
            // and its zip path cleared, so it no longer points at the removed files.
            Contents contents = contentsDao.getFirstContentByPkgName(bean.getPkgName());
            if (contents != null) {
                contents.getContentInfo().setOrderId(0L);
                contents.getContentInfo().setResZipPath(null);
                contentsDao.updateContent(contents);
            }
        }
    }

    /**
     * Returns true for request code 1010 whatever the outcome, so the caller can treat the result
     * as consumed. If the launched app is gone on return, its resource is deleted and the pending
     * bean cleared. If the app is still installed, the pending bean stays set.
     */
    public boolean dealOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1010) {
            if (pendingInstallBean != null) {
                if (!ShareImageTools.getAppIsInstalled(activity, pendingInstallBean.getPkgName())) {
                    deleteResource(pendingInstallBean);
                    pendingInstallBean = null;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 清除一些数据
     */
    @Override
    public void destory() {
        // Frees the adapter's image cache; does nothing if no list was ever built.
        if (adapter != null) {
            adapter.clearImageCache();
        }
    }

    /**
     * 移除贴纸，根据pkgName
     *
     * @param pkg
     */
    private void removeStickerByPkg(String pkg) {
        // Removes only the first row whose package matches from the list returned by getItems,
        // refreshes the view and stops searching.
        if (adapter != null) {
            List<StickerNetBean> beans = adapter.getItems();
            if (beans != null && beans.size() > 0) {
                for (int i = 0; i < beans.size(); i++) {
                    StickerNetBean bean = beans.get(i);
                    if (bean.getPkgName().equals(pkg)) {
                        beans.remove(i);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }
}
