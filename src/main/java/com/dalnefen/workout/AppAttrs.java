package com.dalnefen.workout;

import com.dalnefen.workout.play.R;

/**
 * The widgets' names for the app's attributes and drawables.
 */
@SuppressWarnings("unused")
public final class AppAttrs {

    /**
     * Attribute sets that the widgets read their styled attributes with.
     */
    public static final class Styleable {
        public static final int[] ControlView = R.styleable.ControlView;
        public static final int[] ExclamationView = R.styleable.ExclamationView;
        public static final int[] TintImageView = R.styleable.TintImageView;
        public static final int[] lbImageCardView = R.styleable.lbImageCardView;
    }

    /**
     * Drawables that the loading tips (R.array.load_tips) name as image sources, by field name.
     */
    public static final class DrawableIds {
        /**
         * The tips match this field's name, so renaming it breaks them without any compile error.
         */
        public static final int ic_lock = R.drawable.ic_lock;
    }
}
