/*
 * Gives theme code constants for the app's resource ids, each copied from the generated R class
 * and grouped by resource type in nested classes, so code in the theme package names resources
 * through these fields. Because each field reads an R field by name, removing or renaming a
 * resource breaks the build here.
 */
package com.dalnefen.theme;

import com.dalnefen.workout.play.R;

/**
 * The theme package's names for the app's resources.
 */
public final class AppResources {

    public static final class AnimationResources {
        public static final int peak_meter_1 = R.anim.peak_meter_1;
        public static final int peak_meter_2 = R.anim.peak_meter_2;
        public static final int peak_meter_3 = R.anim.peak_meter_3;
    }

    /**
     * An attribute id, not a color: its value has to be resolved through the current theme before
     * use.
     */
    public static final class AttrRes {
        public static final int colorPrimary = R.attr.colorPrimary;
    }

    /**
     * The two palette colors; DayFragment picks one of the same two resources by the stored female
     * preference for its details background.
     */
    public static final class ColorRes {
        public static final int palette_female4 = R.color.palette_female4;
        public static final int palette_male4 = R.color.palette_male4;
    }

    public static final class DrawableResources {
        public static final int indicator_playing_peak_meter_1 = R.drawable.indicator_playing_peak_meter_1;
        public static final int line_divider = R.drawable.line_divider;
    }

    public static final class IdRes {
        public static final int dialog_content = R.id.dialog_content;
        public static final int dialog_no = R.id.dialog_no;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_yes = R.id.dialog_yes;
        public static final int id_actions = R.id.id_actions;
        public static final int id_content = R.id.id_content;
        public static final int id_header = R.id.id_header;
        public static final int item_menu_icon = R.id.item_menu_icon;
        public static final int item_menu_name = R.id.item_menu_name;
    }

    public static final class IntegerResources {
        public static final int menu_anim_duration = R.integer.menu_anim_duration;
    }

    public static final class LayoutRes {
        public static final int dalnefen_dialog = R.layout.dalnefen_dialog;
        public static final int item_radio = R.layout.item_radio;
        public static final int widget_menuview = R.layout.widget_menuview;
        public static final int widget_tv_menuview = R.layout.widget_tv_menuview;
    }

    public static final class StyleRes {
        public static final int DalnefenTheme_Female = R.style.DalnefenTheme_Female;
        public static final int DalnefenTheme_Female_Transparent = R.style.DalnefenTheme_Female_Transparent;
        public static final int DalnefenTheme_Male = R.style.DalnefenTheme_Male;
        public static final int DalnefenTheme_Male_Transparent = R.style.DalnefenTheme_Male_Transparent;
    }

    /**
     * The int[] fields are the attribute sets handed to obtainStyledAttributes, and the int fields
     * are indexes into the TypedArray it returns; e.g. DalnefenTextView_fontType reads the
     * fontType value from an array obtained with DalnefenTextView, so an index must be used only
     * with its own set.
     */
    public static final class StyleableAttrs {
        /**
         * The array field refers to the same array object as R, not a copy.
         */
        public static final int[] DalnefenTextView = R.styleable.DalnefenTextView;
        public static final int DalnefenTextView_fontType = R.styleable.DalnefenTextView_fontType;
        public static final int[] DetailLayout = R.styleable.DetailLayout;
        public static final int DetailLayout_android_layout_gravity = R.styleable.DetailLayout_android_layout_gravity;
        public static final int DetailLayout_detailRatio = R.styleable.DetailLayout_detailRatio;
        public static final int[] TvMenuView = R.styleable.TvMenuView;
        public static final int TvMenuView_android_background = R.styleable.TvMenuView_android_background;
        public static final int TvMenuView_android_src = R.styleable.TvMenuView_android_src;
        public static final int TvMenuView_android_text = R.styleable.TvMenuView_android_text;
        public static final int TvMenuView_android_textColor = R.styleable.TvMenuView_android_textColor;
    }
}
