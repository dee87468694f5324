/*
 * Compares two ContentInfo lists for DiffUtil. Items are matched by package name. A matched pair
 * counts as changed only when the new item's icon or resZipPath is non-null and differs from the
 * old value. getChangePayload repeats those two checks and puts only the changed new values into a
 * Bundle, so a partial rebind can update just the icon or the zip path.
 */
package com.prilelin.manlyphotoeditor.image.emoji.adapter;

import android.os.Bundle;
import android.support.v7.util.DiffUtil;

import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.log.Logger;

import java.util.List;

/**
 * ContentInfo 列表的 diff 回调
 */

public class ContentDiffCallback extends DiffUtil.Callback {
    /**
     * Both lists are held by reference, and the positions DiffUtil passes in index straight into
     * them.
     */
    private List<ContentInfo> oldList;
    private List<ContentInfo> newList;
    public ContentDiffCallback(List<ContentInfo> oldList, List<ContentInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }
    @Override
    public int getOldListSize() {
        // A null list is treated as empty, so diffing against null gives all inserts or all
        // removals.
        return null != oldList ? oldList.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return null != newList ? newList.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ContentInfo oldData = oldList.get (oldItemPosition);
        ContentInfo contentData = newList.get (newItemPosition);
        // Identity rests on the package name alone: two entries with the same package but
        // different icons are the same item, and areContentsTheSame then decides whether it
        // changed.
        return oldList.get(oldItemPosition).getPkgname().equals(newList.get(newItemPosition).getPkgname());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ContentInfo oldData = oldList.get (oldItemPosition);
        ContentInfo contentData = newList.get (newItemPosition);
        // A null value in the new item never counts as a change. Old icon "a" with new icon null
        // compares as unchanged, while old null with new "a" is a change.
        if (contentData.getIcon() != null && !contentData.getIcon().equals (oldData.getIcon())){
            Logger.log ("DiffCallBack", "areContentsTheSame: "+"oldData getIcon"+ oldData.getIcon ());
            Logger.log ("DiffCallBack", "areContentsTheSame: "+"newData getIcon"+ contentData.getIcon ());
            return false;
        }else if (contentData.getResZipPath() != null && !contentData.getResZipPath().equals (oldData.getResZipPath())
                || contentData.getResZipPath() != null &&  oldData == null){
            Logger.log ("DiffCallBack", "areContentsTheSame: "+ "oldData getResZipPath " +oldData.getResZipPath ());
            Logger.log ("DiffCallBack", "areContentsTheSame: "+"newData getResZipPath "+ contentData.getResZipPath ());
            return false;
        }
        return true;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {


        ContentInfo oldData = oldList.get (oldItemPosition);
        ContentInfo contentData = newList.get (newItemPosition);

        if (oldData == null || contentData == null) return null;

        // The keys "resZipPath" and "icon" carry the new values, so whatever reads the payload
        // must use these same keys.
        Bundle bundle = new Bundle ();

        if (contentData.getResZipPath() != null && !contentData.getResZipPath().equals (oldData.getResZipPath())
                || contentData.getResZipPath() != null &&  oldData == null) {
            Logger.log ("DiffCallBack", "getChangePayload: "+"oldData getResZipPath "+oldData.getResZipPath ());
            Logger.log ("DiffCallBack", "getChangePayload: "+"newData getResZipPath "+ contentData.getResZipPath ());
            bundle.putString ("resZipPath", contentData.getResZipPath ());
        }

        if (contentData.getIcon() != null && !contentData.getIcon().equals (oldData.getIcon())){
            Logger.log ("DiffCallBack", "getChangePayload: "+"oldData getIcon"+ oldData.getIcon ());
            Logger.log ("DiffCallBack", "getChangePayload: "+"newData getIcon"+ contentData.getIcon ());
            bundle.putString ("icon", contentData.getIcon ());
        }


        // An empty bundle becomes null, which DiffUtil passes on as no payload, so the item gets a
        // full bind.
        if (bundle.size () == 0){
            return null;
        }else {
            return bundle;
        }
    }
}
