/*
 * Static helpers for building themed views and dialogs. applyTheme stores the chosen gender in a
 * shared static flag, and createThemedDialog reads that flag when a dialog is shown to color its
 * buttons. applyTheme therefore has to run before such dialogs appear for their colors to match.
 * nextViewId hands out ids from a shared atomic counter, and createRadioButton uses it for each
 * button it inflates. The other methods work only on the views, colors and palettes passed in.
 */
package com.dalnefen.theme.styling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.Palette;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnefen.theme.AppResources;

import java.util.concurrent.atomic.AtomicInteger;

public class ThemeHelper
{
    /**
     * Next id to hand out; it starts at 1 and stays within 1 to 0x00FFFFFF.
     */
    private final static AtomicInteger idCounter = new AtomicInteger(1);
    /**
     * Written by applyTheme and read in the dialog onShow listener; false selects the male palette
     * color.
     */
    private static boolean             female    = false;

    /**
     * Reads the counter, computes the following value and retries until compareAndSet succeeds, so
     * concurrent callers never get the same value within one cycle. The current value is returned.
     * Once the next value would pass 0x00FFFFFF it wraps to 1, which keeps ids positive. Example:
     * counter 0x00FFFFFF returns 0x00FFFFFF and stores 1.
     */
    public static int nextViewId()
    {
        int result;
        int newValue;
        do
        {
            result   = idCounter.get();
            newValue = result + 1;

            if (newValue > 0x00FFFFFF) { newValue = 1; }
        }
        while (!idCounter.compareAndSet(result, newValue));
        return result;
    }

    /**
     * Multiplies only the alpha channel by factor and rounds; red, green and blue pass through
     * unchanged. Example: 0x80FF0000 with factor 0.5 gives alpha round(128*0.5)=64, so the result
     * is 0x40FF0000.
     */
    public static int adjustAlpha(int color, float factor)
    {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red   = Color.red(color);
        int green = Color.green(color);
        int blue  = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Inflates or rebinds every adapter row and returns the largest unconstrained measured width
     * in pixels, or 0 for an empty adapter. One row view is passed back as convertView while
     * positions share a view type, and it is discarded when the type changes, so getView is never
     * handed a view of another type. When parent is null, a single FrameLayout built from activity
     * serves as the parent for every getView call.
     */
    public static int measureAdapterWidth(FrameLayout parent, Activity activity, BaseAdapter adapter)
    {
        int maxWidth = 0;

        // UNSPECIFIED lets each row report its natural width instead of being bounded.
        int measureSpecWidth  = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        final int adapterCount = adapter.getCount();

        FrameLayout bufferLayout = parent;
        View        tempView     = null;

        int itemType = 0;
        for (int i = 0; i < adapterCount; i++)
        {
            int positionType = adapter.getItemViewType(i);
            if (positionType != itemType)
            {
                itemType = positionType;
                tempView = null;
            }

            if (bufferLayout == null) { bufferLayout = new FrameLayout(activity); }
            tempView = adapter.getView(i, tempView, bufferLayout);
            tempView.measure(measureSpecWidth, measureSpecHeight);

            int itemWidth = tempView.getMeasuredWidth();

            if (itemWidth > maxWidth)
            {
                maxWidth = itemWidth;
            }
        }

        return maxWidth;
    }

    /**
     * Puts content into the app's dialog layout with the given title and returns the dialog
     * without showing it. On Lollipop and later, the layout's own yes/no views are hidden and the
     * AlertDialog's built-in buttons are used; on earlier versions those layout views act as the
     * buttons. Either way, a null runnable leaves its button only closing the dialog.
     */
    public static Dialog createThemedDialog(final Context context, View content, String title,
                                            String positive, final Runnable positiveRunnable,
                                            String negative, final Runnable negativeRunnable)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final View dialogRoot = LayoutInflater.from(context)
                                              .inflate(AppResources.LayoutRes.dalnefen_dialog, null);

        final FrameLayout dialogContent = (FrameLayout) dialogRoot.findViewById(
                AppResources.IdRes.dialog_content);

        // addView throws if content already has a parent, so each content view can go into only
        // one dialog.
        dialogContent.addView(content);

        builder.setView(dialogRoot);

        final AlertDialog dialog = builder.create();

        TextView dialogTitle = (TextView) dialogRoot.findViewById(AppResources.IdRes.dialog_title);
        final TextView dialogNo    = (TextView) dialogRoot.findViewById(AppResources.IdRes.dialog_no);
        final TextView dialogYes   = (TextView) dialogRoot.findViewById(AppResources.IdRes.dialog_yes);

        dialogTitle.setText(title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            dialogNo.setVisibility(View.GONE);
            dialogYes.setVisibility(View.GONE);

            DialogInterface.OnClickListener onPositive = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (positiveRunnable != null)
                    {
                        positiveRunnable.run();
                    }
                }
            };

            DialogInterface.OnClickListener onNegative = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (negativeRunnable != null)
                    {
                        negativeRunnable.run();
                    }
                }
            };

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, onPositive);
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, onNegative);

            DialogInterface.OnShowListener listener = new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialogInterface)
                {
                    // getButton is called in onShow, after the dialog has built its buttons.
                    // female is read at show time, so a later applyTheme changes the color of
                    // dialogs shown afterwards.
                    final Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negative.setTextColor(female ? context.getResources().getColor(
                            AppResources.ColorRes.palette_female4) : context.getResources().getColor(
                            AppResources.ColorRes.palette_male4));

                    final Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positive.setTextColor(female ? context.getResources().getColor(
                            AppResources.ColorRes.palette_female4) : context.getResources().getColor(
                            AppResources.ColorRes.palette_male4));

                    // Gives the positive button initial focus for key navigation.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
                }
            };

            dialog.setOnShowListener(listener);
        }
        else
        {
            // On earlier versions the layout's text views act as the buttons and must dismiss the
            // dialog themselves.
            dialogNo.setText(negative);
            dialogYes.setText(positive);

            dialogYes.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (positiveRunnable != null)
                    {
                        positiveRunnable.run();
                    }
                    // Dismissal comes after the runnable, so the callback runs while the dialog is
                    // still showing.
                    dialog.dismiss();
                }
            });

            dialogNo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (negativeRunnable != null)
                    {
                        negativeRunnable.run();
                    }
                    dialog.dismiss();
                }
            });
        }

        return dialog;
    }

    /**
     * Checks swatches starting at the case given by starter and, on null, recurses into the next
     * case: 1 vibrant, 2 light vibrant, 3 dark vibrant, 4 muted and 5 light muted. Case 6 checks
     * vibrant once more and stops. Example: starter 3 with no dark vibrant or muted swatch but a
     * light muted one returns the light muted swatch. A starter outside 1 to 6 returns null
     * without looking at the palette.
     */
    public static Palette.Swatch findSwatch(int starter, Palette palette)
    {
        Palette.Swatch swatch = null;
        switch (starter)
        {
            case 1:
            {
                swatch = palette.getVibrantSwatch();
                if (swatch != null) { return swatch; }
                else { return findSwatch(2, palette); }
            }
            case 2:
            {
                swatch = palette.getLightVibrantSwatch();
                if (swatch != null) { return swatch; }
                else { return findSwatch(3, palette); }
            }
            case 3:
            {
                swatch = palette.getDarkVibrantSwatch();
                if (swatch != null) { return swatch; }
                else { return findSwatch(4, palette); }
            }
            case 4:
            {
                swatch = palette.getMutedSwatch();
                if (swatch != null) { return swatch; }
                else { return findSwatch(5, palette); }
            }
            case 5:
            {
                swatch = palette.getLightMutedSwatch();
                if (swatch != null) { return swatch; }
                else { return findSwatch(6, palette); }
            }
            case 6:
            {
                swatch = palette.getVibrantSwatch();
                if (swatch != null) { return swatch; }
                else { return null; }
            }
        }

        return swatch;
    }

    /**
     * Inflates the radio layout with no parent and gives it a new id from nextViewId, so buttons
     * added to one RadioGroup have distinct ids for its checked-state tracking.
     */
    public static RadioButton createRadioButton(Context context)
    {
        RadioButton button = (RadioButton) View.inflate(context, AppResources.LayoutRes.item_radio, null);

        int id = nextViewId();

        button.setId(id);
        return button;
    }

    /**
     * gender true selects the female styles, and isFullScreen selects the transparent variant of
     * either. The flag is also stored in female for later dialogs. setTheme only affects views
     * inflated afterwards, so this call belongs before setContentView.
     */
    public static void applyTheme(Activity activity, boolean gender, boolean isFullScreen)
    {
        female = gender;

        int theme;
        if (gender)
        {
            theme = isFullScreen ? AppResources.StyleRes.DalnefenTheme_Female_Transparent : AppResources.StyleRes.DalnefenTheme_Female;
        }
        else
        {
            theme = isFullScreen ? AppResources.StyleRes.DalnefenTheme_Male_Transparent : AppResources.StyleRes.DalnefenTheme_Male;
        }

        activity.setTheme(theme);
    }


    /**
     * Tints the view's current drawable object itself, so the image must be set before this call;
     * a later setImageDrawable replaces the tinted drawable.
     */
    public static void tintImage(ImageView view, int color)
    {
        Drawable icon = view.getDrawable();
        DrawableCompat.setTint(icon, color);
    }

    /**
     * Resolves colorPrimary from the context's styled attributes and returns 0 if it can't be
     * resolved. recycle releases the TypedArray, so the color has to be read before it.
     */
    public static int getPrimaryColor(Context context)
    {
        TypedValue outValue = new TypedValue();
        int ids[] = new int[]{AppResources.AttrRes.colorPrimary};
        TypedArray a = context.obtainStyledAttributes(outValue.data, ids);
        int primary = a.getColor(0, 0);
        a.recycle();
        return primary;
    }
}
