/*
 * Checks the built-in filter table and the rules for where edited photos are saved and how their
 * names are encoded. It runs under Robolectric's native graphics mode, so bitmaps hold real pixels
 * that can be compared. The first test builds every filter FilterHelper lists and compares one
 * pixel of its output at full and at zero intensity. The second test sets a save path through
 * DeviceUtils, reads it back through MediaFiles, and then checks the timestamped name and its
 * encoded form.
 */
package com.prilelin.manlyphotoeditor.image.filters;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.prilelin.manlyphotoeditor.filterstore.bo.LocalFilterBO;
import com.prilelin.manlyphotoeditor.image.ImageUtils;
import com.prilelin.manlyphotoeditor.imagefilter.filter.DawnFilter;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageFilter;
import com.prilelin.manlyphotoeditor.imagefilter.filter.GPUImageLookupFilter;
import com.prilelin.manlyphotoeditor.storage.MediaFiles;
import com.prilelin.manlyphotoeditor.utils.DeviceUtils;
import com.prilelin.manlyphotoeditor.utils.FileNameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The built-in filter table and the save path's rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterRulesTest {

    @Test
    public void builtInFiltersAreListedInOrderAndEachChangesPixels() {
        Application app = RuntimeEnvironment.getApplication();
        List<LocalFilterBO> filters = FilterHelper.getLocalFilters(app);
        // Exactly ten built-in filters are expected, and the loop below pairs each one with
        // filterLabels at the same index, so the list order must match the label array.
        assertEquals(10, filters.size());
        Bitmap src = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A mid-tone colour gives a filter room to move every channel, so comparing a single pixel
        // is enough to tell whether the filter changed anything.
        src.eraseColor(Color.rgb(180, 110, 70));
        for (int i = 0; i < filters.size(); i++) {
            LocalFilterBO bo = filters.get(i);
            assertEquals(FilterHelper.filterLabels[i], bo.getName());
            assertEquals(LocalFilterBO.TYPE_LOCAL_INTERNAL, bo.getType());
            GPUImageFilter f = FilterHelper.createFilter(app, bo);
            // Index 2 is the only entry built as a DawnFilter; every other index must come back as
            // a lookup-table filter.
            assertTrue(i == 2 ? f instanceof DawnFilter : f instanceof GPUImageLookupFilter);
            assertTrue(FilterHelper.isIntensityAdjustable(f));
            assertEquals(1f, FilterHelper.getFilterIntensity(f), 0f);
            // Filters start at intensity 1, and at that intensity the filtered pixel must differ
            // from the source pixel.
            assertNotEquals(src.getPixel(1, 1), f.apply(src).getPixel(1, 1));
            FilterHelper.setFilterIntensity(f, 0f);
            // At intensity 0 the output pixel must equal the source exactly, so zero works as a
            // full pass-through.
            assertEquals(src.getPixel(1, 1), f.apply(src).getPixel(1, 1));
        }
        LocalFilterBO original = new LocalFilterBO();
        original.setType(LocalFilterBO.TYPE_ORIGINAL);
        // A TYPE_ORIGINAL entry has no label or lookup table, yet createFilter must still return a
        // filter, and that filter leaves the pixel unchanged.
        assertEquals(src.getPixel(1, 1), FilterHelper.createFilter(app, original).apply(src).getPixel(1, 1));
    }

    @Test
    public void savePathFollowsTheSettingAndNamesAreEncodedForPrivateSources() {
        String dflt = MediaFiles.getOutputDir();
        // When no path has been saved, the output directory ends in a ManlyPhotoEditor folder, and
        // getOutputDir has created that folder by the time it returns.
        assertTrue(dflt.endsWith(File.separator + "ManlyPhotoEditor"));
        assertTrue(new File(dflt).isDirectory());
        File chosen = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pictures");
        // The chosen folder under the app's files directory is not created beforehand, so the
        // isDirectory check below shows that getOutputDir creates a saved path that does not exist
        // yet.
        DeviceUtils.setSavedPath(chosen.getAbsolutePath());
        assertEquals(chosen.getAbsolutePath(), MediaFiles.getOutputDir());
        assertTrue(chosen.isDirectory());

        // Even the zero timestamp must format as eight digits, an underscore and six digits, which
        // is the shape the regex on the next line demands.
        String name = "ManlyPhotoEditor-" + ImageUtils.formatTimestamp(0) + ".jpg";
        assertTrue(name.matches("ManlyPhotoEditor-\\d{8}_\\d{6}\\.jpg"));
        // A plain /sdcard path needs no encoding, while a name under /private does, and the
        // encoded form no longer contains the readable ManlyPhotoEditor prefix.
        assertFalse(FileNameHelper.needsEncoding("/sdcard/a.jpg"));
        String encoded = FileNameHelper.encodeName(name);
        assertTrue(FileNameHelper.needsEncoding("/private/" + encoded));
        assertFalse(encoded.contains("ManlyPhotoEditor"));
    }
}
