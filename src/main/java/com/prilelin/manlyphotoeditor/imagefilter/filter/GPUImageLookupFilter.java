package com.prilelin.manlyphotoeditor.imagefilter.filter;

import android.graphics.Bitmap;

/**
 * Colour lookup table filter. The table is a square image of n*n tiles of n*n cells (GPUImage's
 * 512x512 table has n = 8, i.e. 64 levels per channel; the bundled tables are 64x64, n = 4): blue
 * picks the tile, red the column and green the row inside it.
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private int[] table;
    private int tableSize;

    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            table = null;
            return;
        }
        tableSize = bitmap.getWidth();
        table = new int[tableSize * tableSize];
        bitmap.getPixels(table, 0, tableSize, 0, 0, tableSize, Math.min(tableSize, bitmap.getHeight()));
    }

    @Override
    public boolean isSupportIntensity() {
        return true;
    }

    @Override
    protected void filterPixels(int[] px, int w, int h) {
        if (table == null) {
            return;
        }
        int tiles = (int) Math.round(Math.cbrt(tableSize)); // tiles per row: size = tiles^3
        int levels = tiles * tiles;
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int r = ((c >> 16) & 0xff) * (levels - 1) / 255;
            int g = ((c >> 8) & 0xff) * (levels - 1) / 255;
            int b = (c & 0xff) * (levels - 1) / 255;
            int x = (b % tiles) * levels + r;
            int y = (b / tiles) * levels + g;
            px[i] = (c & 0xff000000) | (table[y * tableSize + x] & 0xffffff);
        }
    }
}
