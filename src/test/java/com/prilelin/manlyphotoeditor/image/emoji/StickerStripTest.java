package com.prilelin.manlyphotoeditor.image.emoji;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prilelin.manlyphotoeditor.R;
import com.prilelin.manlyphotoeditor.activity.ImageEditActivity;
import com.prilelin.manlyphotoeditor.database.entities.ContentInfo;
import com.prilelin.manlyphotoeditor.filterstore.StickerPacks;
import com.prilelin.manlyphotoeditor.image.emoji.adapter.StickerAdapter;
import com.prilelin.manlyphotoeditor.ui.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor's sticker strip: built-in and store packs, placing an emoji, a locked pack. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerStripTest {
    private final StickerPacks packs = new StickerPacks();
    private File photo;

    @Before
    public void setUp() throws Exception {
        packs.start();
        photo = new File(packs.app.getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @After
    public void tearDown() throws Exception {
        packs.stop();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    private ImageEditActivity open() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
        ImageEditActivity a = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && ((HorizontalListView) a.findViewById(R.id.an)).getAdapter() == null; i++) {
            idle(1);
        }
        idle(5);
        return a;
    }

    private static void tool(ImageEditActivity a, int id) throws InterruptedException {
        Thread.sleep(250); // switchMode ignores taps closer than 200 ms
        a.findViewById(id).performClick();
        idle(3);
    }

    @Test
    public void explore() throws Exception {
        ImageEditActivity a = open();
        tool(a, 100);
        tool(a, R.id.lg);
        idle(100);
        RecyclerView strip = (RecyclerView) a.findViewById(R.id.wj);
        System.out.println("DBG strip " + strip + " count=" + (strip.getAdapter() == null ? -1 : strip.getAdapter().getItemCount()) + " children=" + strip.getChildCount() + " shown=" + strip.isShown());
        ViewPager pager = (ViewPager) a.findViewById(R.id.a19);
        System.out.println("DBG pager " + pager + " pages=" + (pager == null || pager.getAdapter() == null ? -1 : pager.getAdapter().getCount()) + (pager == null ? "" : " shown=" + pager.isShown() + " cur=" + pager.getCurrentItem() + " children=" + pager.getChildCount()));
    }
}
