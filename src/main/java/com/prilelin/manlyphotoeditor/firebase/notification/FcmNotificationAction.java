/*
 * Maps the short action strings carried in a push message to constants and back, matching each
 * constant's string exactly and case-sensitively.
 */
package com.prilelin.manlyphotoeditor.firebase.notification;

public enum FcmNotificationAction {

    URI("uri"),
    GP("gp"),
    FB("fb"),
    ACTIVITY("activity");

    private String value;

    FcmNotificationAction(String value) {
        this.value = value;
    }

    /**
     * A null or unknown string matches nothing, so this returns false and fromValue returns null.
     */
    public static boolean hasValue(String value) {
        for (FcmNotificationAction action : FcmNotificationAction.values()) {
            if (action.getValue().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static FcmNotificationAction fromValue(String value) {
        for (FcmNotificationAction action : FcmNotificationAction.values()) {
            if (action.getValue().equals(value)) {
                return action;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
