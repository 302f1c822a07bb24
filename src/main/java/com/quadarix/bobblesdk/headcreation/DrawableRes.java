package com.quadarix.bobblesdk.headcreation;

/**
 * Drawable resource ids of the head creation module, under the names its views use.
 */
public final class DrawableRes {
    public static final int bg_head_default = R.drawable.bg_head_default;
    public static final int bg_head_floating_icon = R.drawable.bg_head_floating_icon;
    public static final int bg_head_selected_female = R.drawable.bg_head_selected_female;
    public static final int bg_head_selected_male = R.drawable.bg_head_selected_male;
    public static final int buttonBackgroundDark = R.drawable.buttonBackgroundDark;
    public static final int buttonBackgroundLight = R.drawable.buttonBackgroundLight;
    public static final int galleryIconDark = R.drawable.galleryIconDark;
    public static final int galleryIconLight = R.drawable.galleryIconLight;
    public static final int head_creation_scrim = R.drawable.head_creation_scrim;
    public static final int head_creation_scrim_dark = R.drawable.head_creation_scrim_dark;
    public static final int ic_back_arrow = R.drawable.ic_back_arrow;
    public static final int ic_back_arrow_dark = R.drawable.ic_back_arrow_dark;
    public static final int ic_head_camera = R.drawable.ic_head_camera;
    public static final int switchCameraIconDark = R.drawable.switchCameraIconDark;
    public static final int switchCameraIconLight = R.drawable.switchCameraIconLight;

    private DrawableRes() {
    }
}
