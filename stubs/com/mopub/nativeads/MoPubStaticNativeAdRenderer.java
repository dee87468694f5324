/* Stand-in for MoPub's static native renderer: inflates the binder's layout and fills its text views. */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    View createAdView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    /**
     * Fills only the three text views; MoPub's renderer also loads the icon, main image and
     * privacy icon.
     */
    void renderAdView(View view, String title, String text, String callToAction) {
        setText(view, viewBinder.titleId, title);
        setText(view, viewBinder.textId, text);
        setText(view, viewBinder.callToActionId, callToAction);
    }

    private static void setText(View root, int id, String text) {
        View v = id == 0 ? null : root.findViewById(id);
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
