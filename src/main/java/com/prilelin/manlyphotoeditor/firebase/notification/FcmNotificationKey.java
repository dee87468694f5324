/*
 * Names the two Bundle keys that hold a push message's action and its parameter, with exact-match
 * lookup from a raw key string.
 */
package com.prilelin.manlyphotoeditor.firebase.notification;

public enum FcmNotificationKey {

    ACTION("push_action"),
    PARAM("push_param");

    private String value;

    FcmNotificationKey(String value) {
        this.value = value;
    }

    /**
     * A null or unknown string matches no key, so this gives false and fromValue gives null.
     */
    public static boolean hasValue(String value) {
        for (FcmNotificationKey key : FcmNotificationKey.values()) {
            if (key.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static FcmNotificationKey fromValue(String value) {
        for (FcmNotificationKey key : FcmNotificationKey.values()) {
            if (key.getValue().equals(value)) {
                return key;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
