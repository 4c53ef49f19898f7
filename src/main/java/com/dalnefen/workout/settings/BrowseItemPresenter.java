/*
 * Leanback presenter that turns each MenuItem2 into a card with a title, an optional caption line
 * and an icon loaded with Glide, and starts the item's intent when the card is clicked.
 * onCreateViewHolder inflates the card and colours it from the stored female flag.
 * onBindViewHolder fills the card and adjusts the title layout by whether a caption is present.
 * onUnbindViewHolder clears the icon before the holder is reused.
 */
package com.dalnefen.workout.settings;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import androidx.leanback.widget.Presenter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.workout.menu.MenuItem2;
import com.dalnefen.workout.play.R;

public class BrowseItemPresenter extends Presenter {

    /**
     * Read again from preferences for each new card, so cards created after a change pick up the
     * new colour.
     */
    private boolean isFemale;

    /**
     * The image string is parsed as a URI and fitted into the icon view.
     */
    private void loadImage(ItemViewHolder ivh, String imageUrl) {
        Glide.with(ivh.view.getContext())
                .load(Uri.parse(imageUrl))
                .fitCenter()
                .into(ivh.iconView);
    }

    /**
     * Null or empty values hide the view with GONE and return false. Otherwise the text is set,
     * the view is shown and true is returned.
     */
    private boolean setTextOrHide(TextView view, String value) {
        boolean hasValue = !TextUtils.isEmpty(value);
        if (hasValue) {
            view.setText(value);
        }
        view.setVisibility(hasValue ? View.VISIBLE : View.GONE);
        return hasValue;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Other item or holder types are ignored, and the card keeps whatever it showed before.
        if (item instanceof MenuItem2 && viewHolder instanceof ItemViewHolder) {
            final MenuItem2 menuItem = (MenuItem2) item;
            ItemViewHolder ivh = (ItemViewHolder) viewHolder;

            setTextOrHide(ivh.titleView, menuItem.getTitle());

            // A missing caption becomes null, which setTextOrHide treats as absent.
            String subtitle = menuItem.getCaption() != null ? menuItem.getCaption().getText() : null;
            boolean hasSubtitle = setTextOrHide(ivh.descriptionView, subtitle);

            final Resources res = ivh.titleView.getContext().getResources();

            // adjust margin depending on subtitle existing or not
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) ivh.titleView.getLayoutParams();
            // With a caption, the title is held to one line and uses the title margin. Without
            // one, it may wrap to two lines and uses the description's bottom margin. Both
            // branches set every property, because a recycled holder keeps whatever the previous
            // item left.
            if (hasSubtitle) {
                marginParams.bottomMargin = (int)res.getDimension(R.dimen.browse_item_title_marginBottom);
                ivh.titleView.setSingleLine(true);
                ivh.titleView.setLines(1);
            } else {
                marginParams.bottomMargin = (int)res.getDimension(R.dimen.browse_item_description_marginBottom);
                ivh.titleView.setSingleLine(false);
                ivh.titleView.setLines(2);
            }
            ivh.titleView.setLayoutParams(marginParams);

            viewHolder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Items with no intent do nothing on click.
                    if (v != null) {
                        if (menuItem.getIntent() != null) {
                            v.getContext().startActivity(menuItem.getIntent());
                        }
                    }

                }
            });

            // The icon address comes from the item's hint text.
            loadImage(ivh, menuItem.getHint().getText());

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        isFemale = new PreferenceStore(parent.getContext()).readBoolean("female");
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View cardView = inflater.inflate(R.layout.browse_item, parent, false);
        int backgroundColor = isFemale ? R.color.palette_female3 : R.color.palette_male3;
        cardView.setBackgroundResource(backgroundColor);
        return new ItemViewHolder(cardView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

        if (viewHolder instanceof ItemViewHolder) {

            ItemViewHolder ivh = (ItemViewHolder) viewHolder;
            // Clearing the bitmap stops a recycled card from showing the previous item's icon
            // until the new one loads.
            ivh.iconView.setImageBitmap(null);

        }

    }

    /**
     * Looks up the card's three views once, so binding does not search the view hierarchy again.
     */
    private static class ItemViewHolder extends ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView descriptionView;

        ItemViewHolder(View view) {
            super(view);
            iconView = (ImageView) view.findViewById(R.id.icon);
            titleView = (TextView) view.findViewById(R.id.title);
            descriptionView = (TextView) view.findViewById(R.id.description);
        }
    }
}
