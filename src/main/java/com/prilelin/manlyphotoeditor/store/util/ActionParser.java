package com.prilelin.manlyphotoeditor.store.util;

import android.text.TextUtils;

/**
 * Reads a store button's action value: a store tab key (a number) or a link to open.
 */
public class ActionParser {

    /** A parsed action: page >= 0 for a store tab, otherwise url. */
    public static class Action {
        public int page = -1;
        public String url;
    }

    public static Action parseAction(String actValue) {
        Action action = new Action();
        if (!TextUtils.isEmpty(actValue) && TextUtils.isDigitsOnly(actValue.trim())) {
            action.page = Integer.parseInt(actValue.trim());
        } else {
            action.url = actValue;
        }
        return action;
    }
}
