/*
 * Compares two lists of store rows for RecyclerView's DiffUtil, where each row holds a span count
 * and a list of beans, one per cell. DiffUtil first asks for both list sizes. It then calls
 * areItemsTheSame on candidate pairs, areContentsTheSame only on pairs it matched, and
 * getChangePayload on matched pairs whose contents differ. Row identity is the package names of
 * the cells in order. Content equality adds install state, name, zip path and first preview URL.
 * The payload carries the new value of each of those fields that changed, and both lists are held
 * by reference and read on every call.
 */
package com.prilelin.manlyphotoeditor.store.view;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;
import android.util.Log;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.log.Logger;
import com.prilelin.manlyphotoeditor.store.view.item.ContentItem;

import java.util.ArrayList;
import java.util.List;

public class StoreDiffCallback extends DiffUtil.Callback {
    /**
     * Either list may be null, in which case the size getters report 0, but the other methods
     * index into the lists without a null check.
     */
    private List<ContentItem> oldList;
    private List<ContentItem> newList;

    public StoreDiffCallback(List<ContentItem> oldList, List<ContentItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList != null ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newList != null ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Log.i("StoreDiffCallBack", "areItemsTheSame: oldItemPosition =" + oldItemPosition + " newItemPosition = " + newItemPosition);
        ContentItem old = oldList.get(oldItemPosition);
        ContentItem neo = newList.get(newItemPosition);
        //判断两个对象是否是相同的item
        if (old.getSpanSize() == neo.getSpanSize()) {
            int spanSize = old.getSpanSize();
            ArrayList<ExtraNetBean> oldDataList = old.getContentList();
            ArrayList<ExtraNetBean> newDataList = neo.getContentList();
            for (int i = 0; i < spanSize; i++) {
                ExtraNetBean oldData = oldDataList.get(i);
                ExtraNetBean newData = newDataList.get(i);
                if (!oldData.getPkgName().equals(newData.getPkgName())) {
                    Logger.log("StoreDiffCallBack", "areItemsTheSame: oldData.getPkgName = " + oldData.getPkgName());
                    Logger.log("StoreDiffCallBack", "areItemsTheSame: newData.getPkgName() = " + newData.getPkgName());
                    return false;
                }
            }
        } else {
            return false;
        }

        return true;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Log.i("StoreDiffCallBack", "areContentsTheSame: oldItemPosition =" + oldItemPosition + " newItemPosition = " + newItemPosition);
        //当 areItemsTheSame() 返回true，才会被调用,这里我们返回item的内容是否相同
        ContentItem old = oldList.get(oldItemPosition);
        ContentItem neo = newList.get(newItemPosition);
        // Only the old span size is read, which relies on areItemsTheSame having already matched
        // rows of equal span.
        int spanSize = old.getSpanSize();
        ArrayList<ExtraNetBean> oldDataList = old.getContentList();
        ArrayList<ExtraNetBean> newDataList = neo.getContentList();
        for (int i = 0; i < spanSize; i++) {
            ExtraNetBean oldData = oldDataList.get(i);
            ExtraNetBean newData = newDataList.get(i);
            if (oldData.isInstalled() != newData.isInstalled()) {
                Logger.log("StoreDiffCallBack", "areContentsTheSame: oldData.getPkgName = " + oldData.getPkgName() + " " + oldData.isInstalled());
                Logger.log("StoreDiffCallBack", "areContentsTheSame: newData.getPkgName() = " + newData.getPkgName() + " " + newData.isInstalled());
                return false;
            }

            if (!oldData.getName().equals(newData.getName())) {
                Logger.log("StoreDiffCallBack", "areContentsTheSame: oldData.getPkgName = " + oldData.getPkgName());
                Logger.log("StoreDiffCallBack", "areContentsTheSame: newData.getPkgName() = " + newData.getPkgName());
                return false;
            }
            // Zip paths count as different when exactly one of them is empty, or when the old path
            // is non-null and not equal to the new one; for example an old null path and a new
            // non-empty path return false.
            if (!(TextUtils.isEmpty(oldData.getZipPath()) == TextUtils.isEmpty(newData.getZipPath())) || (oldData.getZipPath() != null && !(oldData.getZipPath().equals(newData.getZipPath())))) {
                Logger.log("StoreDiffCallBack", "areContentsTheSame: oldData.getZipPath = " + oldData.getZipPath());
                Logger.log("StoreDiffCallBack", "areContentsTheSame: newData.getZipPath() = " + newData.getZipPath());
                return false;
            }
            // The first preview URL is compared only when both arrays have one; if either array is
            // null or empty the check is skipped, not treated as a change.
            if (oldData.getPreImageUrls() != null && oldData.getPreImageUrls().length > 0
                    && newData.getPreImageUrls() != null && newData.getPreImageUrls().length > 0
                    && !(oldData.getPreImageUrls()[0].equals(newData.getPreImageUrls()[0]))) {
                Logger.log("StoreDiffCallBack", "areContentsTheSame: oldData.getPreImageUrls = " + oldData.getPreImageUrls()[0]);
                Logger.log("StoreDiffCallBack", "areContentsTheSame: newData.getPreImageUrls() = " + newData.getPreImageUrls()[0]);
                return false;
            }
        }
        return true;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        //可选实现
        Bundle diffBundle = new Bundle();
        // Each changed field goes into the bundle under its own key with the new value; cells are
        // checked in order, so a later cell in the row replaces an earlier cell's value under the
        // same key.
        ContentItem old = oldList.get(oldItemPosition);
        ContentItem neo = newList.get(newItemPosition);
        int spanSize = old.getSpanSize();
        ArrayList<ExtraNetBean> oldDataList = old.getContentList();
        ArrayList<ExtraNetBean> newDataList = neo.getContentList();
        for (int i = 0; i < spanSize; i++) {
            ExtraNetBean oldData = oldDataList.get(i);
            ExtraNetBean newData = newDataList.get(i);

            if (oldData.isInstalled() != newData.isInstalled()) {
                diffBundle.putBoolean("isInstalled", newData.isInstalled());
                Logger.log("StoreDiffCallBack", "getChangePayload:newData.isInstalled() = " + newData.isInstalled());
            }

            if (!oldData.getName().equals(newData.getName())) {
                diffBundle.putString("name", newData.getName());
            }

            if (!oldData.getName().equals(newData.getName())) {
                diffBundle.putString("name", newData.getName());
            }

            if (oldData.getPreImageUrls() != null && oldData.getPreImageUrls().length > 0
                    && newData.getPreImageUrls() != null && newData.getPreImageUrls().length > 0) {
                // The first preview URL is put whenever both arrays have one, even when the two
                // URLs are equal.
                diffBundle.putString("preImageUrls", newData.getPreImageUrls()[0]);
            }

            if (!(TextUtils.isEmpty(oldData.getZipPath()) == TextUtils.isEmpty(newData.getZipPath())) || (oldData.getZipPath() != null && !(oldData.getZipPath().equals(newData.getZipPath())))) {
                diffBundle.putString("zipPath", newData.getZipPath());
                Logger.log("StoreDiffCallBack", "getChangePayload:newData.getZipPath() = " + newData.getZipPath());
            }
        }


        // An empty bundle becomes null, which DiffUtil hands on as no payload, so the adapter
        // rebinds the row in full.
        if (diffBundle.size() == 0)
            return null;

        return diffBundle;
    }
}
