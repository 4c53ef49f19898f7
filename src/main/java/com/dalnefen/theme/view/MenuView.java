/*
 * A horizontal icon-and-label menu entry inflated from widget_menuview and configured from the
 * android:src, android:text, android:textColor and android:background attributes. The icon is
 * tinted with the text colour. The icon resource id is kept so that later colour changes through
 * setTextColor can reload and re-tint it. Focus changes on the icon animate the title's scale and
 * opacity through FocusAnimator.
 */
package com.dalnefen.theme.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dalnefen.theme.AppResources;

public class MenuView extends LinearLayout {
    private ImageView icon;
    private TextView title;
    private Context context;
    /**
     * Resource id of the current icon, or -1 when none is set; setTextColor re-tints the icon only
     * when this is not -1.
     */
    private int iconResId;

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view puts the inflated children inside this LinearLayout, so the
        // returned view is this one and the lookups below search it.
        final View menuSelectorView = inflater.inflate(AppResources.LayoutRes.widget_menuview, this, true);

        icon = (ImageView) menuSelectorView.findViewById(AppResources.IdRes.item_menu_icon);
        title = (TextView) menuSelectorView.findViewById(AppResources.IdRes.item_menu_name);

        if (attrs != null) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.TvMenuView);

            // The text colour defaults to white, and the same colour tints the icon.
            int fontColor = styledAttributes.getColor(AppResources.StyleableAttrs.TvMenuView_android_textColor,
                    Color.WHITE);
            iconResId = styledAttributes.getResourceId(AppResources.StyleableAttrs.TvMenuView_android_src, -1);
            int background = styledAttributes.getResourceId(AppResources.StyleableAttrs.TvMenuView_android_background, -1);
            final String text = styledAttributes.getString(AppResources.StyleableAttrs.TvMenuView_android_text);

            setTitle(text);
            if (iconResId != -1) {
                setIconWithColor(iconResId, fontColor);
            }
            if (background != -1) {
                // The android:background attribute applies to the whole entry, whereas
                // setBackground(int) changes only the icon's background.
                setBackgroundResource(background);
            }
            styledAttributes.recycle();
        }
        // The listener sits on the icon but animates the title, so the label reacts when the icon
        // gains or loses focus. It is installed even when no attributes were given.
        icon.setOnFocusChangeListener(new MenuView.FocusAnimator(title));
    }


    public void setIconWithColor(int resId, int tintColor) {
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // uses of the same resource. MULTIPLY scales each colour channel by the tint, so a white
        // icon takes the tint colour exactly.
        Drawable icon = context.getResources().getDrawable(resId).mutate();
        icon.setColorFilter(tintColor, PorterDuff.Mode.MULTIPLY);
        this.icon.setImageDrawable(icon);
        // setTextColor reloads iconResId, so it is updated first to keep the icon set here.
        iconResId = resId;
        setTextColor(tintColor);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * This changes only the icon's background resource; it overloads View.setBackground(Drawable)
     * rather than overriding it.
     */
    public void setBackground(int resId) {
        icon.setBackgroundResource(resId);
    }

    public void setClickListener(View.OnClickListener listener) {
        icon.setOnClickListener(listener);
    }

    public void setTextColor(int textColor) {
        title.setTextColor(textColor);
        if (iconResId != -1) {
            Drawable icon = context.getResources().getDrawable(iconResId).mutate();
            icon.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
            this.icon.setImageDrawable(icon);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }


    private class FocusAnimator implements View.OnFocusChangeListener {
        private final View view;

        public FocusAnimator(View viewLabel) {
            this.view = viewLabel;
        }


        private void animateScaleX(float modifier) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.SCALE_X, modifier);
            // An ObjectAnimator given a single value starts from the view's current value, so a
            // quick focus change reverses from wherever the previous animation had reached.
            animator.setDuration(view.getContext().getResources().getInteger(AppResources.IntegerResources.menu_anim_duration));
            animator.start();
        }

        private void animateAlpha(boolean hasFocus) {
            float alpha = hasFocus ? 1f : 0.5f;
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, alpha);

            animator.setDuration(view.getContext().getResources().getInteger(AppResources.IntegerResources.menu_anim_duration));
            animator.start();
        }

        private void animateScaleY(float modifier) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.SCALE_Y, modifier);
            animator.setDuration(view.getContext().getResources().getInteger(AppResources.IntegerResources.menu_anim_duration));
            animator.start();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // A focused title grows to 1.6 times its size at full opacity, and an unfocused one
            // returns to normal size at half opacity. Until the first focus change, the title
            // stays fully opaque.
            float modifier = hasFocus ? 1.6f : 1f;
            animateScaleX(modifier);
            animateScaleY(modifier);
            animateAlpha(hasFocus);
        }
    }
}
