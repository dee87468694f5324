/*
 * Checks that MoreInfoActivity, given a BitmapBean with only mPath set, fills in name, path and
 * pixel size from the file itself and shows or hides its rows. The photo is a real 8x6 JPEG
 * written to the cache dir; NATIVE graphics mode makes the bitmap encode real pixels, so the size
 * read back matches.
 */
package com.prilelin.manlyphotoeditor.image.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.image.BitmapBean;
import com.prilelin.manlyphotoeditor.permission.PermissionGroups;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreInfoActivityTest {

    @Test
    public void showsNameSizeDateAndPathAndHidesEmptyRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PermissionGroups.STORAGE_PERMISSIONS);
        File file = new File(app.getCacheDir(), "beach.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // JPEG keeps the pixel dimensions, so R.id.t6 must read 8 x 6, width first.
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        BitmapBean bean = new BitmapBean();
        bean.mPath = file.getAbsolutePath();
        Intent intent = new Intent(app, MoreInfoActivity.class).putExtra(MoreInfoActivity.EXTRA_BEAN, bean);

        MoreInfoActivity a = Robolectric.buildActivity(MoreInfoActivity.class, intent).setup().get();
        assertEquals("beach.jpg", ((TextView) a.findViewById(R.id.ow)).getText().toString());
        assertEquals(file.getAbsolutePath(), ((TextView) a.findViewById(R.id.q6)).getText().toString());
        assertEquals("8 x 6", ((TextView) a.findViewById(R.id.t6)).getText().toString());
        // R.id.ve and R.id.fo are only checked for being non-empty, not for exact text.
        assertFalse(((TextView) a.findViewById(R.id.ve)).getText().toString().isEmpty());
        assertFalse(((TextView) a.findViewById(R.id.fo)).getText().toString().isEmpty());
        // Only mPath is set on the bean: R.id.ni and R.id.n1 must be GONE, while R.id.vf and
        // R.id.mu stay visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.vf).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ni).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.n1).getVisibility());
        assertTrue(a.findViewById(R.id.mu).getVisibility() == View.VISIBLE);
    }
}
