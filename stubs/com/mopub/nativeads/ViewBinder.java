/* Stand-in for MoPub's ViewBinder: the layout and the view ids of each native ad asset. */
package com.mopub.nativeads;

public class ViewBinder {
    public final int layoutId, titleId, textId, iconImageId, mainImageId, callToActionId, privacyInformationIconImageId;

    private ViewBinder(Builder b) {
        layoutId = b.layoutId;
        titleId = b.titleId;
        textId = b.textId;
        iconImageId = b.iconImageId;
        mainImageId = b.mainImageId;
        callToActionId = b.callToActionId;
        privacyInformationIconImageId = b.privacyInformationIconImageId;
    }

    /**
     * Lacks MoPub's addExtra and addExtras, so no extra asset views can be bound.
     */
    public static class Builder {
        private final int layoutId;
        private int titleId, textId, iconImageId, mainImageId, callToActionId, privacyInformationIconImageId;

        public Builder(int layoutId) { this.layoutId = layoutId; }
        public Builder titleId(int id) { titleId = id; return this; }
        public Builder textId(int id) { textId = id; return this; }
        public Builder iconImageId(int id) { iconImageId = id; return this; }
        public Builder mainImageId(int id) { mainImageId = id; return this; }
        public Builder callToActionId(int id) { callToActionId = id; return this; }
        public Builder privacyInformationIconImageId(int id) { privacyInformationIconImageId = id; return this; }
        public ViewBinder build() { return new ViewBinder(this); }
    }
}
