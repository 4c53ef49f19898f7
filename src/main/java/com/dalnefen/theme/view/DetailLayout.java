/*
 * Lays out up to three children found by id: a header at the top, content directly below it, and
 * an actions view straddling the header's bottom edge. The constructor reads the detailRatio
 * attribute once and splits it into two integer weights. onMeasure uses those weights to give the
 * header and content exact heights out of the parent height. onLayout then places the children
 * top-down from the top padding using their measured sizes, with the header's bottom as the anchor
 * for the other two. Children without one of the three ids are neither measured nor placed.
 */
package com.dalnefen.theme.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import com.dalnefen.theme.AppResources;

/**
 * A layout that stacks a header child above a content child, splitting the available height
 * between them according to the detailRatio attribute. An optional actions child is centred
 * vertically on the bottom edge of the header.
 */

public class DetailLayout extends ViewGroup {

    /**
     * The rectangle used to lay out the children.
     */
    private final Rect layoutRect = new Rect();

    String tag = DetailLayout.class.getSimpleName();

    /**
     * Header and content weights produced by splitRatio; the constructor replaces this zeroed
     * array before any measure pass.
     */
    private int[] ratios = new int[2];

    public DetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs, 0);
    }

    /**
     * Content and actions are measured only inside the header branch, so neither gets a size when
     * there is no header. Each child is first measured against the full parent spec and then
     * measured again with its final exact height. The width spec is passed through unchanged both
     * times.
     */
    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {

        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        final View header = findViewById(AppResources.IdRes.id_header);
        if (header != null) {
            measureChildWithMargins(header, widthMeasureSpec, 0, heightMeasureSpec, 0);

            // With the default weights 1 and 2 and a parent height of 900, the header gets
            // round(900 / 3) = 300 and the content gets round(1800 / 3) = 600.
            float ratioHeader = ratios[0] / (float)(ratios[0] + ratios[1]);
            int headerHeight = Math.round(ratioHeader * parentHeight);
            int headerHeightMeasure = MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY);
            header.measure(widthMeasureSpec, headerHeightMeasure);


            final View content = findViewById(AppResources.IdRes.id_content);
            if (content != null) {
                measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);

                float ratioContent = ratios[1] / (float)(ratios[0] + ratios[1]);
                int contentHeight = Math.round(ratioContent * parentHeight);
                int contentHeightMeasure = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY);
                content.measure(widthMeasureSpec, contentHeightMeasure);
            }

            final View actions = findViewById(AppResources.IdRes.id_actions);
            if (actions != null) {
                measureChildWithMargins(actions, widthMeasureSpec, 0, heightMeasureSpec, 0);

                Math.round(headerHeight * 0.1f);
                // The actions view keeps the height from its first measurement, and measuring
                // again with EXACTLY fixes that height.
                int actualHeight = actions.getMeasuredHeight();
                int actionsHeightMeasure = MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.EXACTLY);

                actions.measure(widthMeasureSpec, actionsHeightMeasure);
            }


        }


    }

    /**
     * The constructor always passes 0 for defStyleAttr, so no theme default style applies, and a
     * missing attribute falls back to 1.2.
     */
    private void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, AppResources.StyleableAttrs.DetailLayout, defStyleAttr, 0
        );
        float ratio = a.getFloat(AppResources.StyleableAttrs.DetailLayout_detailRatio, 1.2f);

        a.recycle();

        int[] ratios = splitRatio(ratio);
        this.ratios = ratios;
    }

    /**
     * Reads the float as its integer part and its first decimal digit: 1.2 becomes 12, giving
     * weights {1, 2}, and 2.5 gives {2, 5}. Later decimals are dropped, and a whole number such as
     * 2.0 gives {2, 0}, which leaves the content with zero height.
     */
    private int[] splitRatio(float ratio) {
        int[] ratios = new int[2];
        float frac = ratio * 10;
        ratios[0] = (int) (frac / 10);
        ratios[1] = (int) (frac - ratios[0] * 10);
        return ratios;
    }

    /**
     * Positions are measured from this view's own top and left padding, and the bounds passed to
     * onLayout are not used. Nothing is placed unless the header exists.
     */
    private void layoutChildren() {

        int topPadding = getPaddingTop();
        int leftPadding = getPaddingLeft();
        int layoutTopPosition = topPadding;

        final View header = findViewById(AppResources.IdRes.id_header);
        if (header != null) {
            // The cast assumes the child carries DetailLayoutParams, which checkLayoutParams and
            // the generateLayoutParams overrides provide for children added through the usual
            // ViewGroup paths.
            final DetailLayoutParams lp =
                    (DetailLayoutParams) header.getLayoutParams();

            final int measuredWidth = header.getMeasuredWidth();
            final int measuredHeight = header.getMeasuredHeight();

            // The top/left/end/bottom margins must be considered as part of the measured width/height.
            layoutRect.left = lp.leftMargin + leftPadding;
            // Subtracting the end margins keeps the measured size as the outer box: with zero
            // padding, a 1080-wide header with 16px side margins spans 16 to 1080.
            layoutRect.right = layoutRect.left + measuredWidth - lp.rightMargin;
            layoutRect.bottom = lp.topMargin + layoutTopPosition + measuredHeight - lp.bottomMargin;
            layoutRect.top = lp.topMargin + layoutTopPosition;


            header.layout(
                    layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom
            );

            // Content and actions are both positioned from this value, so the header's bottom edge
            // is their shared anchor.
            layoutTopPosition = layoutRect.bottom;

            View content = findViewById(AppResources.IdRes.id_content);
            if(content != null) {
                final DetailLayoutParams lpc =
                        (DetailLayoutParams) content.getLayoutParams();

                final int measuredWidthC = content.getMeasuredWidth();
                final int measuredHeightC = content.getMeasuredHeight();

                // The top/left/end/bottom margins must be considered as part of the measured width/height.
                layoutRect.left = lpc.leftMargin + leftPadding;
                layoutRect.right = layoutRect.left + measuredWidthC - lpc.rightMargin;
                layoutRect.bottom = lpc.topMargin + layoutTopPosition + measuredHeightC - lpc.bottomMargin;
                layoutRect.top = lpc.topMargin + layoutTopPosition;


                content.layout(
                        layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom
                );
            }

            View actions = findViewById(AppResources.IdRes.id_actions);
            if (actions != null) {
                final DetailLayoutParams lpc =
                        (DetailLayoutParams) actions.getLayoutParams();

                final int measuredWidthC = actions.getMeasuredWidth();
                final int measuredHeightC = actions.getMeasuredHeight();

                // The top/left/end/bottom margins must be considered as part of the measured width/height.
                layoutRect.left = leftPadding + lpc.leftMargin;
                layoutRect.right = layoutRect.left + measuredWidthC - lpc.rightMargin;
                // Half the actions height goes above the anchor and half below it, centring the
                // view on the header's bottom edge: with zero margins, a 56px view on an anchor of
                // 300 spans 272 to 328.
                int fab_height = Math.round(measuredHeightC * 0.5f);
                layoutRect.bottom = layoutTopPosition + fab_height - lpc.bottomMargin;
                layoutRect.top = layoutTopPosition - fab_height + lpc.topMargin;


                actions.layout(
                        layoutRect.left, layoutRect.top, layoutRect.right, layoutRect.bottom
                );
            }
        }

    }

    /**
     * Creates a new set of layout parameters that match the parent in both dimensions.
     *
     * @return a set of default layout parameters
     */
    protected DetailLayoutParams createDefaultLayoutParams() {
        return new DetailLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Creates layout parameters from the attributes of an XML tag.
     *
     * @param attrs the attributes of an XML tag that is inflated into a view
     * @return an instance of {@link DetailLayoutParams}
     */
    public DetailLayoutParams createLayoutParams(AttributeSet attrs) {
        return new DetailLayoutParams(getContext(), attrs);
    }


    /**
     * Per-child layout information associated with DetailLayout.
     */
    public static class DetailLayoutParams extends MarginLayoutParams {
        /**
         * Used to explicitly set the gravity for an item.
         * Defaults to GRAVITY_TOP | GRAVITY_START.
         *
         */
        public int gravity = Gravity.TOP | Gravity.START;

        public DetailLayoutParams(int width, int height) {
            super(width, height);
        }

        public DetailLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

            final TypedArray a = c.obtainStyledAttributes(
                    attrs, AppResources.StyleableAttrs.DetailLayout
            );
            gravity = a.getInt(
                    AppResources.StyleableAttrs.DetailLayout_android_layout_gravity, gravity
            );

            a.recycle();
        }

        public DetailLayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }
    }

    /**
     * Returning false for any other params makes ViewGroup convert them through
     * generateLayoutParams(LayoutParams), which keeps the casts in layoutChildren valid.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof DetailLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Only width and height are carried over, because super(p) binds to the
        // ViewGroup.LayoutParams constructor, which copies no margins.
        return new DetailLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        layoutChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The offered sizes are reported whatever the measure mode, so this view fills what its
        // parent offers instead of wrapping its children.
        final int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int realHeight = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(realWidth, realHeight);
    }
}
