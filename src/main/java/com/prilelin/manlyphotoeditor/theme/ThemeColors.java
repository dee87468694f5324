package com.prilelin.manlyphotoeditor.theme;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The colour palette of the default theme: each primary colour with the emphasis shades that go
 * with it (random mode picks from these).
 */
public class ThemeColors {

    public static final int DEFAULT_PRIMARY_COLOR = 0xFF212121;
    public static final int DEFAULT_EMPHASIS_COLOR = 0xFFFF4F4F;

    public static final Map<Integer, int[]> COLOR_SCHEMES = new LinkedHashMap<>();

    static {
        COLOR_SCHEMES.put(DEFAULT_PRIMARY_COLOR, new int[]{DEFAULT_EMPHASIS_COLOR, 0xFF448AFF, 0xFFFFC107});
        COLOR_SCHEMES.put(0xFF1565C0, new int[]{0xFFFF9800, 0xFF00E5FF, 0xFFFFEB3B});
        COLOR_SCHEMES.put(0xFFC62828, new int[]{0xFFFFEB3B, 0xFF212121, 0xFF4FC3F7});
        COLOR_SCHEMES.put(0xFF2E7D32, new int[]{0xFFFFC107, 0xFFE91E63, 0xFFFFFFFF});
        COLOR_SCHEMES.put(0xFF6A1B9A, new int[]{0xFF69F0AE, 0xFFFFD740, 0xFFFF4081});
    }
}
