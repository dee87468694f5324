package com.prilelin.manlyphotoeditor.store.util;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseIntArray;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.extra.bean.ExtraNetBean;
import com.prilelin.manlyphotoeditor.filterstore.activity.MyResourceActivity;
import com.prilelin.manlyphotoeditor.filterstore.sticker.StickerDetailActivity;
import com.prilelin.manlyphotoeditor.store.activity.StoreActivity;
import com.prilelin.manlyphotoeditor.store.module.StoreChildModuleBean;
import com.prilelin.manlyphotoeditor.utils.UrlOpener;

import java.util.ArrayList;

/**
 * Opens the store, its local-resources screen and its detail screen with the store extras, and
 * holds the store's tab titles and entrance rules. Tab keys: 0 featured, 1 filter, 2 sticker,
 * 4 pip, 5 template.
 */
public class StoreStatLogger {
    /** Title string per tab key. */
    public static final SparseIntArray tabTitles = new SparseIntArray();

    static {
        tabTitles.put(0, R.string.store_tab_featured);
        tabTitles.put(1, R.string.store_tab_filter);
        tabTitles.put(2, R.string.store_tab_sticker);
        tabTitles.put(4, R.string.store_tab_pip);
        tabTitles.put(5, R.string.store_tab_template);
    }

    /**
     * Where the store was opened from (extra_store_entrance). 1 the main screen (standalone),
     * 2 the editor's sticker bar, 3 the editor picking a resource (its filter bar), 4 the editor's
     * resource choice, 5 the local filter list; 9, 20 and 21 push, Firebase and web view.
     */
    public static class StoreEntranceRules {
        public static final int MAIN = 1;
        public static final int EDIT_EMOJI = 2;
        public static final int EDIT_PICK = 3;
        public static final int EDIT_CHOICE = 4;
        public static final int LOCAL_FILTER = 5;

        public static class EntranceRule {
            public static boolean isStandaloneEntrance(int entrance) {
                return entrance == MAIN;
            }

            /** Push, Firebase and web view entrances: no caller screen to go back to. */
            public static boolean isReturnEntrance(int entrance) {
                return entrance == 9 || entrance == 20 || entrance == 21;
            }

            public static boolean isEmojiEntrance(int entrance) {
                return entrance == EDIT_EMOJI;
            }

            public static boolean isEditPickEntrance(int entrance) {
                return entrance == EDIT_PICK;
            }

            public static boolean isEditChoiceEntrance(int entrance) {
                return entrance == EDIT_CHOICE;
            }

            public static boolean isLocalFilterEntrance(int entrance) {
                return entrance == LOCAL_FILTER;
            }
        }
    }

    /** Opens the store on tab page for a result (code 123 with extra_name when a resource is picked). */
    public static void logStoreEntrance(Activity activity, int requestCode, int page, int entrance) {
        activity.startActivityForResult(storeIntent(activity, page, entrance, 1), requestCode);
    }

    /** Opens the local (installed) resources screen on page. */
    public static void openStoreTab(Activity activity, int page, int entrance, int requestCode, int picNum) {
        Intent intent = new Intent(activity, MyResourceActivity.class);
        intent.putExtra("extra_first_page", page);
        intent.putExtra("extra_store_entrance", entrance);
        intent.putExtra("extra_store_entrance_with_picnum", picNum);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens a store item's detail screen (request 1002); from says which click opened it. */
    public static void openStoreItem(Activity activity, ExtraNetBean bean, int entrance, int moreEntrance, int from) {
        Intent intent = new Intent(activity, StickerDetailActivity.class);
        intent.putExtra("extra_data", bean);
        intent.putExtra("extra_store_entrance", entrance);
        intent.putExtra("extra_more_store_entrance", moreEntrance);
        intent.putExtra("extra_detail_store_entrance", from);
        activity.startActivityForResult(intent, 1002);
    }

    /** Follows a module's "more" action: a store tab (for a result) or a link. */
    public static void openStoreAction(Activity activity, ActionParser.Action action, String title, int requestCode,
                                       int entrance, int moreEntrance, int picNum) {
        if (action.page >= 0) {
            activity.startActivityForResult(storeIntent(activity, action.page, entrance, picNum), requestCode);
        } else if (action.url != null) {
            UrlOpener.openUrl(activity, action.url);
        }
    }

    /** The id of the root module's child module shown on tab page (the page loads it), or -1 when there is none. */
    public static int findModuleIndex(int page, ArrayList<StoreChildModuleBean> childModules) {
        int index = page < 3 ? page : page - 1;
        return childModules != null && page >= 0 && index < childModules.size() ? childModules.get(index).getModuleId() : -1;
    }

    private static Intent storeIntent(Activity activity, int page, int entrance, int picNum) {
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("extra_first_page", page);
        intent.putExtra("extra_store_entrance", entrance);
        intent.putExtra("extra_store_entrance_with_picnum", picNum);
        return intent;
    }
}
