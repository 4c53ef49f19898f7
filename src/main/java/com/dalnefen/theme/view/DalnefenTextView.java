/*
 * A TextView that draws its text in one of the bundled asset fonts, chosen by the fontType XML
 * attribute at inflation or later through setFontType.
 */
package com.dalnefen.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;
import com.dalnefen.theme.AppResources;

public class DalnefenTextView extends TextView {

    /**
     * The integer fontType attribute is used as a position in this array: 0 gives BOLD, 2 gives
     * REGULAR, and a value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    private static final FontType[] FONT_TYPES = {
            FontType.BOLD,
            FontType.LIGHT,
            FontType.REGULAR,
            FontType.SEMIBOLD
    };

    public DalnefenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Views created without attributes and views drawn in the layout editor keep the stock
        // typeface.
        if (attrs != null && !isInEditMode()) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AppResources.StyleableAttrs.DalnefenTextView);

            int fontTypeValue = styledAttributes.getInt(AppResources.StyleableAttrs.DalnefenTextView_fontType, 2);

            final FontType fontType = FONT_TYPES[fontTypeValue];
            final Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontType.getPath());

            setTypeface(typeface);

            styledAttributes.recycle();
        }
    }

    public void setFontType(FontType fontType) {
        final Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), fontType.getPath());
        setTypeface(typeface);
    }
}
