/*
 * Checks that PreviewAmountActivity loads the image whose URL is stored under preview_image_url in
 * the FullscreenConfig prefs, and that clicking R.id.re starts an ACTION_VIEW intent to the store
 * page. A 4x4 PNG in the cache dir is given as a file URI, so loading it needs no network.
 */
package com.prilelin.manlyphotoeditor.image.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.config.FullscreenConfig;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.prilelin.manlyphotoeditor.database.StoreTestSupport.waitMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreviewAmountActivityTest {

    @Test
    public void showsThePromoImageAndDownloadOpensTheStorePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        File png = new File(app.getCacheDir(), "promo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Written with commit before the activity is built, so the value is in place when the
        // activity reads it.
        app.getSharedPreferences(FullscreenConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString("preview_image_url", png.toURI().toString()).commit();

        PreviewAmountActivity activity = Robolectric.buildActivity(PreviewAmountActivity.class).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.by);
        // The image arrives later; the wait passes once the view holds a BitmapDrawable.
        waitMain(() -> image.getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.re).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the start of the link is compared, so anything that follows the id does not fail
        // the test.
        assertTrue(intent.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.jb.video"));
    }
}
