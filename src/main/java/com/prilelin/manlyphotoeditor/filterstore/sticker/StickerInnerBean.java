/*
 * Builds a sticker bean for a built-in sticker pack from an ExtraBean. When the package name
 * carries the extra-sticker prefix, every field is filled from the StickerUtils tables at the
 * index found for that package. The bean is then marked zip-installed, bought, free (type 2
 * aside), and of INNER resource type. Without the prefix, only the package name is set. Any
 * throwable during setup is caught and leaves both installed flags false.
 */
package com.prilelin.manlyphotoeditor.filterstore.sticker;

import android.text.TextUtils;

import com.prilelin.manlyphotoeditor.extra.bean.ExtraBean;
import com.prilelin.manlyphotoeditor.image.emoji.util.StickerUtils;

public class StickerInnerBean extends StickerNetBean {
    public StickerInnerBean(ExtraBean bean) {
        try {
            mPkgName = bean.getPkgName();
            if (!TextUtils.isEmpty(mPkgName) && mPkgName.startsWith("com.prilelin.manlyphotoeditor.extra.sticker")) {
                setZipInstalled(true);
                setName(bean.getName());
                // One position indexes every StickerUtils table used below, so those tables must
                // list the built-in packs in the same order.
                int position = StickerUtils.indexOfFreeSticker(mPkgName);
                setIcon(StickerUtils.FREE_STICKER_LOGO_RES[position]);
                setAnimated(0);
                setType(2);
                setLogoUrl(StickerUtils.FREE_STICKER_LOGO_RES[position]);
                setPreImageUrls(new String[]{StickerUtils.FREE_STICKER_PREVIEW_NAMES[position]});
                setStickerImageUrls(StickerUtils.listStickerAssets(position));
                setSize(StickerUtils.STICKER_SIZES[position]);
                setMapId(StickerUtils.STICKER_SIZE_CODES[position]);
                setAnimatedimages(null);
                setIsBuy(true);
                setResType(1);
                setVersion(1);
                setZipPath(null);
                // INNER is what StickerPreviewAdapter and StickerListAdapter rely on, by class, to
                // treat this bean as built-in.
                setStickerResourceType(INNER);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            setApkInstalled(false);
            setZipInstalled(false);
        }
    }
}
