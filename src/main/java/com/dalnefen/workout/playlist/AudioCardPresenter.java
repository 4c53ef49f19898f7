/*
 * Leanback presenter that draws AudioFile items as image cards in a palette chosen by the flag
 * given to the constructor. onCreateViewHolder builds and colours a card, and onBindViewHolder
 * fills in its title, artist and thumbnail.
 */
package com.dalnefen.workout.playlist;

import android.content.Context;
import android.content.res.Resources;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.dalnefen.engine.data.helpers.AudioFileFactory;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.play.R;

import java.io.File;

public class AudioCardPresenter extends Presenter {
	private final String TAG = AudioCardPresenter.class.getSimpleName();
	/**
	 * Fixed main-image size applied to every bound card.
	 */
	private static int cardWidth = 300;
	private static int cardHeight = 150;
	private Resources resources;
	private int primaryColor, secondaryColor;
	private ImageCardView cardView;
	private Context context;
	private final boolean female;

	public AudioCardPresenter(boolean female) {
		this.female = female;

	}

	/**
	 * Unselected cards get both colours at 0.8 alpha and selected cards at full alpha. The info
	 * area and info_field take the primary colour, and the card body takes the secondary colour.
	 */
	private static void applyCardColors(int secondaryColor, int primaryColor, ImageCardView cardView, boolean selected) {
		int lightIv = ThemeHelper.adjustAlpha(secondaryColor, selected ? 1.0f : 0.8f);
		int darkIv = ThemeHelper.adjustAlpha(primaryColor, selected ? 1.0f : 0.8f);

		cardView.setInfoAreaBackgroundColor(darkIv);
		cardView.setBackgroundColor(lightIv);
		cardView.findViewById(R.id.info_field).setBackgroundColor(darkIv);
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		context = parent.getContext();
		// Resources and colours are resolved on the first call only and then reused for every
		// later card.
		if (resources == null) {
			resources = context.getResources();
			primaryColor = resources.getColor(female ? R.color.palette_female4: R.color.palette_male4);
			secondaryColor = resources.getColor(female ? R.color.palette_female2 : R.color.palette_male2);
		}
		cardView = new ImageCardView(context);
		cardView.setFocusable(true);
		cardView.setFocusableInTouchMode(true);
		cardView.setCardType(2);
		applyCardColors(secondaryColor, primaryColor, cardView, false);
		return new CardViewHolder(cardView);
	}

	@Override
	public void onBindViewHolder(ViewHolder cardViewHolder, Object item) {
		final AudioFile track = (AudioFile) item;
		CardViewHolder holder = (CardViewHolder) cardViewHolder;
		String displayTitle = track.title;
		// An empty title falls back to the file path, and an empty artist falls back to a string
		// resource.
		if (TextUtils.isEmpty(displayTitle)) {
			displayTitle = track.path;
		}
		String displayAuthor = track.artist;
		if (TextUtils.isEmpty(displayAuthor)) {
			displayAuthor = context.getString(R.string.empty_artist);
		}
		// Html.fromHtml renders tags and entities in the metadata instead of showing them
		// literally.
		holder.imageCard.setTitleText(Html.fromHtml(displayTitle));
		holder.imageCard.setContentText(Html.fromHtml(displayAuthor));
		holder.imageCard.setMainImageDimensions(cardWidth, cardHeight);
		DrawableTypeRequest job = null;
		// For type 2 the track's thumbnail reference is loaded directly. Other types use the local
		// thumbnail file if it exists.
		if (track.getType() == 2) {
			job = Glide.with(context).load(track.thumbnail);
		} else {
			File thumbFile = AudioFileFactory.getThumbnailFile(context, track);
			job = thumbFile.exists()
					? Glide.with(context).load(thumbFile)
					: Glide.with(context).load(Integer.valueOf(1));
		}
		job.crossFade().into(holder.imageCard.getMainImageView());
	}


	@Override
	public void onUnbindViewHolder(ViewHolder viewHolder) {

	}

	static class CardViewHolder extends ViewHolder {
		private ImageCardView imageCard;

		public CardViewHolder(View view) {
			super(view);
			imageCard = (ImageCardView) view;
		}
	}
}
