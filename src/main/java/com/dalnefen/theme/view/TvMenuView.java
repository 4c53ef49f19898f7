/*
 * A vertical icon-above-label menu entry inflated from widget_tv_menuview, whose icon is an
 * ImageButton with a solid colour rectangle as background. The constructor applies the
 * android:src, android:text and android:textColor attributes, then paints the icon background with
 * the theme's primary colour from ThemeHelper. Focus changes on the icon animate the title through
 * MultiViewFocusAnimator. setBackgroundAndTextColor lets callers recolour both parts later.
 */
package com.dalnefen.theme.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dalnefen.theme.AppResources;
import com.dalnefen.theme.styling.ThemeHelper;

public class TvMenuView extends LinearLayout {
    private ImageButton icon;
    private TextView title;

    public TvMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setClipToOutline below exists only from Lollipop onward, which this annotation declares to
     * lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TvMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View menuSelectorView = inflater.inflate(AppResources.LayoutRes.widget_tv_menuview, this, true);

        icon = (ImageButton) menuSelectorView.findViewById(AppResources.IdRes.item_menu_icon);
        title = (TextView) menuSelectorView.findViewById(AppResources.IdRes.item_menu_name);

        // menuSelectorView is this view itself, since inflate attached to it. Turning off clipping
        // lets the title draw past the layout's bounds when focus scales it to 1.2 times.
        setClipChildren(false);
        menuSelectorView.setClipToOutline(false);


        if (attrs != null) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.TvMenuView);

            // The text colour defaults to white and is applied whenever attributes are present;
            // unlike the icon background, it is not taken from the theme.
            int fontColor = styledAttributes.getColor(AppResources.StyleableAttrs.TvMenuView_android_textColor,
                    Color.WHITE);
            int iconResourceId = styledAttributes.getResourceId(AppResources.StyleableAttrs.TvMenuView_android_src, -1);
            final String text = styledAttributes.getString(AppResources.StyleableAttrs.TvMenuView_android_text);

            setTitle(text);
            if (iconResourceId != -1) {
                setIcon(iconResourceId);
            }
            setTextColor(fontColor);
            styledAttributes.recycle();
        }
        icon.setOnFocusChangeListener(new MultiViewFocusAnimator(title));
        // Applied last, so each entry starts with the theme's primary colour behind its icon, and
        // no attribute read above overrides it.
        setBackground(ThemeHelper.getPrimaryColor(context));
    }

    public void setBackgroundAndTextColor(int backgroundColor, int textColor){
        setBackground(backgroundColor);
        setTextColor(textColor);
    }


    public ImageButton getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Takes a colour value, not a resource id, and sets a new ColorRectDrawable on the icon only.
     */
    public void setBackground(int color) {
        icon.setBackground(new ColorRectDrawable(color));
    }

    public void setClickListener(View.OnClickListener listener) {
        icon.setOnClickListener(listener);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setTextColor(int textColor) {
        title.setTextColor(textColor);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    private class MultiViewFocusAnimator implements OnFocusChangeListener {
        private final View[] views;

        /**
         * The constructor passes only the title, so the icon that receives focus does not animate
         * itself.
         */
        public MultiViewFocusAnimator(View... labels) {
            this.views = labels;
        }


        private void animateScaleX(float modifier) {
            for (View label : views) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(label, View.SCALE_X, modifier);
                // The duration resource is looked up for every animation, once per view and
                // property.
                animator.setDuration(label.getContext().getResources().getInteger(AppResources.IntegerResources.menu_anim_duration));
                animator.start();
            }
        }

        private void animateAlpha(boolean hasFocus) {
            float layoutValue = hasFocus ? 1f : 0.5f;
            for (View view : views) {
                ObjectAnimator animatorHasFocus = ObjectAnimator.ofFloat(view, View.ALPHA, layoutValue);
                animatorHasFocus.setDuration(view.getContext().getResources().getInteger(AppResources.IntegerResources.menu_anim_duration));
                animatorHasFocus.start();
            }
        }

        private void animateScaleY(float modifier) {
            for (View label : views) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(label, View.SCALE_Y, modifier);
                animator.setDuration(label.getContext().getResources().getInteger(AppResources.IntegerResources.menu_anim_duration));
                animator.start();
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus grows the views to 1.2 times at full opacity, and losing it returns
            // them to normal size at half opacity.
            float modifier = hasFocus ? 1.2f : 1f;
            animateScaleX(modifier);
            animateScaleY(modifier);
            this.animateAlpha(hasFocus);
        }
    }


    /**
     * Fills its whole bounds with one flat colour, so as a background it covers the full size of
     * the icon button.
     */
    static class ColorRectDrawable extends ShapeDrawable {

        public ColorRectDrawable(int color) {
            super(new RectShape());
            this.getPaint().setColor(color);
        }
    }
}
