/*
 * Leanback card view that inflates a main image, an info area with title and content text, a badge
 * with a fade mask, a quick text label, a lock icon and an overlay. It exposes setters and getters
 * over these views. The main image stays invisible until a drawable is applied, and it can fade
 * in. The fade runs only while the card is attached; attaching starts a pending fade and detaching
 * cancels it. The title and content setters share two lines between the two texts, and the
 * info-area background is copied to the badge.
 */
package com.dalnefen.workout.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.leanback.widget.BaseCardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnefen.workout.AppAttrs;
import com.dalnefen.workout.play.R;

public class QuickCardView extends BaseCardView {

    private boolean attached;

    private ImageView badgeImage;
    private ImageView mainImage;
    private View infoArea;
    private TextView titleText;
    private TextView contentText;
    private ImageView fadeMask;
    private TextView quickText;
    private ImageView lockView;
    private View overlayView;

	public QuickCardView(Context context) { this(context, null); }

    /**
     * The default style comes from the imageCardViewStyle theme attribute.
     */
    public QuickCardView(Context context, AttributeSet attrs) { this(context, attrs, R.attr.imageCardViewStyle); }

    public QuickCardView(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.widget_quick_cardview, this);
        mainImage = (ImageView) root.findViewById(R.id.main_image);
        quickText = (TextView) root.findViewById(R.id.quick_text);
        // The image stays hidden until applyMainImage receives a non-null drawable.
        mainImage.setVisibility(View.INVISIBLE);
        infoArea = root.findViewById(R.id.info_field);
        titleText = (TextView) root.findViewById(R.id.title_text);
        contentText = (TextView) root.findViewById(R.id.content_text);
        badgeImage = (ImageView) root.findViewById(R.id.extra_badge);
        fadeMask = (ImageView) root.findViewById(R.id.fade_mask);
        lockView = (ImageView) root.findViewById(R.id.quick_lock);
        overlayView = root.findViewById(R.id.quick_overlay);

        // Attributes are read only when the layout has an info area, and index 0 of the styleable
        // array is used as its background. recycle runs in finally so the array is released even
        // if applying the background throws.
        if (infoArea != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.lbImageCardView, defStyleAttr, 0);
            try {
                setInfoAreaBackground(a.getDrawable(0));
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * Alpha is set to 0 first. If the card is not attached, the image stays transparent until
     * onAttachedToWindow sees that alpha and starts the fade. The duration is the platform's short
     * animation time.
     */
    private void fadeInMainImage() {
        mainImage.setAlpha(0);
        if (attached) {
            mainImage.animate()
                    .alpha(1f)
                    .setDuration(mainImage.getResources()
                    .getInteger(android.R.integer.config_shortAnimTime));
        }
    }

    /**
     * The two texts share two lines: each gets two lines when the other is empty and one line
     * otherwise. For example, a title with no content gets two lines, while a title with content
     * gets one line each.
     */
    private void updateMaxLines() {
    	if (TextUtils.isEmpty(getTitleText())) {
            contentText.setMaxLines(2);
        } else {
            contentText.setMaxLines(1);
        }
        if (TextUtils.isEmpty(getContentText())) {
        	titleText.setMaxLines(2);
        } else {
        	titleText.setMaxLines(1);
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * The image and the overlay get the same size so the overlay matches the image. Both views
     * must already have layout params, because they are fetched and changed here.
     */
    public void setImageSize(int width, int height) {
    	{
            ViewGroup.LayoutParams lp = mainImage.getLayoutParams();
            lp.width = width;
            lp.height = height;
            mainImage.setLayoutParams(lp);
        }
        {
            ViewGroup.LayoutParams lp = overlayView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            overlayView.setLayoutParams(lp);
        }
    }
    
    public void applyMainImage(Drawable drawable, boolean fade) {
        if (mainImage == null) return;
        mainImage.setImageDrawable(drawable);
        // Clearing the image cancels any fade and restores full alpha while hidden, so the next
        // drawable starts from a known state.
        if (drawable == null) {
            mainImage.animate().cancel();
            mainImage.setAlpha(1f);
            mainImage.setVisibility(View.INVISIBLE);
        } else {
            mainImage.setVisibility(View.VISIBLE);
            if (fade) {
                fadeInMainImage();
            } else {
                // Without a fade, any running animation is cancelled and full opacity is forced so
                // the image shows at once.
                mainImage.animate().cancel();
                mainImage.setAlpha(1f);
            }
        }
    }

    public Drawable getBadgeImage() {
        return badgeImage == null ? null : badgeImage.getDrawable();
    }

    public CharSequence getContentText() {
        return contentText == null ? null : contentText.getText();
    }

    public TextView getContentTextView() {
        return contentText;
    }

    public Drawable getInfoAreaBackground() {
        return infoArea != null ? infoArea.getBackground() : null;
    }

    public ImageView getLockView() { return lockView; }
    
    public Drawable getMainImage() { return mainImage == null ? null : mainImage.getDrawable(); }

    public final ImageView getMainImageView() { return mainImage; }

    public View getOverlayView() { return overlayView; }

     public TextView getQuickTextView() { return quickText; }

    public CharSequence getTitleText() { return titleText == null ? null : titleText.getText(); }

    public TextView getTitleView() { return titleText; }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Alpha 0 marks a fade that was requested while detached, so it is started now.
        if (mainImage.getAlpha() == 0) {
            fadeInMainImage();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the fade and restoring alpha before detaching leaves the image opaque, so a
        // card that is reattached does not fade in again.
        attached = false;
        mainImage.animate().cancel();
        mainImage.setAlpha(1f);
        super.onDetachedFromWindow();
    }

    public void setBadgeImage(Drawable image) {
        if (badgeImage == null) return;
        
        // The fade mask is shown and hidden together with the badge.
        if (image != null) {
            badgeImage.setImageDrawable(image);
            badgeImage.setVisibility(View.VISIBLE);
            fadeMask.setVisibility(View.VISIBLE);
        } else {
            badgeImage.setVisibility(View.GONE);
            fadeMask.setVisibility(View.GONE);
        }
    }
    public void setContentText(CharSequence text) {
        if (contentText == null) return;

        contentText.setText(text);
        updateMaxLines();
    }
    
    /**
     * View.setBackground needs API 16, hence the target annotation. The same drawable instance is
     * set on both the info area and the badge.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setInfoAreaBackground(Drawable drawable) {
        if (infoArea != null) {
            infoArea.setBackground(drawable);
            if (badgeImage != null) {
            	badgeImage.setBackground(drawable);
            }
        }
    }

    public void setInfoAreaBackgroundColor(int color) {
        if (infoArea != null) {
            infoArea.setBackgroundColor(color);
            if (badgeImage != null) { badgeImage.setBackgroundColor(color); }
        }
    }

    /**
     * This always fades the image in through applyMainImage.
     */
    public void setMainImage(Drawable drawable) {
        applyMainImage(drawable, true);
    }

    public void setMainImageAdjustViewBounds(boolean adjustViewBounds) {
        if (mainImage != null) {
            mainImage.setAdjustViewBounds(adjustViewBounds);
        }
    }

    public void setMainImageScaleType(ImageView.ScaleType type) {
        if (mainImage != null) {
            mainImage.setScaleType(type);
        }
    }
    
    public void setQuickText(String aText) {
        quickText.setText(aText);
    }
    
    public void setQuickTextColor(int color) {
        quickText.setTextColor(color);
    }

    public void setTitleText(CharSequence text) {
        if (titleText == null) return;

        titleText.setText(text);
        // Changing the title also recalculates the line limits of both texts.
        updateMaxLines();
    }
}
