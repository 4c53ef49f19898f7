package com.dalnefen.workout.widget;

import android.content.Context;
import androidx.leanback.widget.ImageCardView;
import android.widget.TextView;

import com.dalnefen.workout.play.R;

/**
 * Leanback image card for podcast episodes, giving access to its title and content text views.
 */
public class PodcastCardView extends ImageCardView {

    public PodcastCardView(Context context) {
        super(context);
    }

    public TextView getTitleView() {
        // Both views come from the ImageCardView layout; findViewById returns null if the layout
        // lacks them.
        return (TextView) findViewById(R.id.title_text);
    }

    public TextView getContentView() {
        return (TextView) findViewById(R.id.content_text);
    }

    public void setMainImageSize(int width, int height) {
        // Width and height are in pixels.
        setMainImageDimensions(width, height);
    }
}
