package com.prilelin.manlyphotoeditor;

/**
 * Hand-written stand-in for R.styleable: each array lists the attrs of one
 * &lt;declare-styleable&gt; block of values/attrs.xml in the index order its view reads them.
 */
public final class AttributeIds {

    public static final class Styleable {
        /** 0 unchecked background, 1 checked background, 2 initially checked, 3 unchecked image, 4 checked image. */
        public static final int[] CheckableImageView = {R.attr.civ_uncheckedBackground, R.attr.civ_checkedBackground,
                R.attr.civ_checked, R.attr.civ_uncheckedImage, R.attr.civ_checkedImage};
        /** 0 corner radius, 1 mask type (0 none, 1 round rect, 2 pill). */
        public static final int[] ShapedImageView = {R.attr.siv_corner_radius, R.attr.siv_shape_mode};
        /** 0 circle, 1 corner radius, 2-5 bottom-left, bottom-right, top-left, top-right radius, 6 stroke colour, 7 stroke width. */
        public static final int[] RCRelativeLayout = {R.attr.rc_clip_circle, R.attr.rc_corner_radius,
                R.attr.rc_corner_radius_bottom_left, R.attr.rc_corner_radius_bottom_right, R.attr.rc_corner_radius_top_left,
                R.attr.rc_corner_radius_top_right, R.attr.rc_stroke_color, R.attr.rc_stroke_width};
        /** 0 text colour, 1 text size, 2 background colour, 3 bottom offset, 4 horizontal padding, 5 min stroke width. */
        public static final int[] AnimationTextView = {R.attr.atv_textColor, R.attr.atv_textSize, R.attr.atv_bgColor,
                R.attr.atv_bottomOffset, R.attr.atv_horizontalPadding, R.attr.atv_minStrokeWidth};
        /** 0 mode (1 camera strip, 2 photo edit, 3 store, 4). */
        public static final int[] FilterBarView = {R.attr.fbv_mode};
    }

    /** Icons of the built-in sticker packs, looked up by name (ContentInfo.getIcon()). */
    public static final class Icons {
        public static final int inner_tattoopunk_logo = R.drawable.inner_tattoopunk_logo;
        public static final int inner_absfertile_logo = R.drawable.inner_absfertile_logo;
        public static final int inner_pectoralround_logo = R.drawable.inner_pectoralround_logo;
        public static final int inner_bicepfertile_logo = R.drawable.inner_bicepfertile_logo;
        public static final int inner_backfertile_logo = R.drawable.inner_backfertile_logo;
        public static final int inner_face_logo = R.drawable.inner_face_logo;
    }
}
