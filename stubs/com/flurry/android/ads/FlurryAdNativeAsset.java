/* Stand-in for Flurry's native ad asset (its text or image URL). */
package com.flurry.android.ads;

import android.view.View;
import android.widget.TextView;

public class FlurryAdNativeAsset {
    private final String value;

    public FlurryAdNativeAsset(String name, String value) {
        this.value = value;
    }

    public String getValue() { return value; }

    public void loadAssetIntoView(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }
}
