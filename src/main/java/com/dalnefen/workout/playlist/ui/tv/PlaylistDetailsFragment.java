/*
 * Shows a TV details screen for one playlist: a header row with the playlist and its action, then
 * a row of up to 50 of its songs, over a background that cycles through song images. onCreate
 * reads the "female" preference, sets up the default background and starts LoadPlaylistTask, which
 * queries the songs off the main thread and then builds the rows. Only after the rows are built
 * does a timer start, posting nextSlide through a handler every ten seconds. The songs list is
 * shared by the task and the slideshow.
 */
package com.dalnefen.workout.playlist.ui.tv;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.DetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.helpers.AudioFileFactory;
import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.AudioCardPresenter;
import com.dalnefen.workout.playlist.PlaylistDescriptionPresenter;
import com.dalnefen.workout.playlist.listener.PlaylistSelectionListener;
import com.dalnefen.workout.ui.base.BaseFragment2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PlaylistDetailsFragment extends BaseFragment2<PlaylistSelectionListener> {

    /**
     * Log tag, used when filling the song row fails.
     */
    String tag = PlaylistDetailsFragment.class.getSimpleName();
    private BackgroundManager backgroundManager;
    private Timer slideTimer;
    private DisplayMetrics displayMetrics;
    private Playlist playlist;
    private List<AudioFile> songs = new ArrayList<>();
    /**
     * Created with the fragment, so nextSlide runs on the thread that created the fragment rather
     * than on the timer's thread.
     */
    private final Handler handler = new Handler();
    /**
     * Default background drawable, picked in setupBackground from isFemale and also used as the
     * error image for thumbnail loads.
     */
    private int backgroundResId;
    private Boolean isFemale;
    /**
     * Index of the song last shown; -1 means none yet, so the first nextSlide shows song 0.
     */
    private int slideIndex = - 1;

    public PlaylistDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the playlist under the "playlist" key that onCreate reads back.
     */
    public static PlaylistDetailsFragment newInstance(Playlist playlist) {
        Bundle b = new Bundle();
        b.putParcelable("playlist", playlist);
        PlaylistDetailsFragment frag = new PlaylistDetailsFragment();
        frag.setArguments(b);
        return frag;
    }

    /**
     * Picks an image source for one song and hands the decoded bitmap to the background manager.
     * Type 2 loads the song's thumbnail field directly. Other types use the local thumbnail file
     * if it exists, else the default drawable. The first two fall back to the default drawable on
     * error. Targets are sized to the display, so setupBackground must have filled displayMetrics
     * first.
     */
    private void loadBackground(AudioFile audioFile) {
        final Activity activity = getActivity();
        BitmapRequestBuilder builder = null;
        SimpleTarget<Bitmap> target = null;

        if (audioFile.getType() == 2) {
            builder = Glide.with(activity).load(audioFile.thumbnail).asBitmap().fitCenter().error(backgroundResId);
            target = new SimpleTarget<Bitmap>(displayMetrics.widthPixels, displayMetrics.heightPixels) {

                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                    backgroundManager.setBitmap(bitmap);
                }
            };
        } else {

            final File thumbnailFile = AudioFileFactory.getThumbnailFile(activity, audioFile);
            if (thumbnailFile.exists()) {
                builder = Glide.with(activity).load(thumbnailFile).asBitmap().fitCenter().error(backgroundResId);
                target = new SimpleTarget<Bitmap>(displayMetrics.widthPixels, displayMetrics.heightPixels) {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        backgroundManager.setBitmap(bitmap);
                    }
                };
            } else {
                builder = Glide.with(activity).load(backgroundResId).asBitmap().fitCenter();
                target = new SimpleTarget<Bitmap>(displayMetrics.widthPixels, displayMetrics.heightPixels) {

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        backgroundManager.setBitmap(bitmap);
                    }
                };
            }

        }

        // Starts the asynchronous load; the background changes only when onResourceReady runs.
        builder.into(target);

    }

    /**
     * Must run after isFemale is read and before any slide, since loadBackground needs
     * displayMetrics, backgroundResId and backgroundManager. The default drawable shows until the
     * first song image arrives.
     */
    private void setupBackground() {
        backgroundResId = isFemale ? com.dalnefen.workout.play.R.drawable.female : com.dalnefen.workout.play.R.drawable.male;
        backgroundManager = BackgroundManager.getInstance(getActivity());
        backgroundManager.attach(getActivity().getWindow());
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        backgroundManager.setDrawable(getResources().getDrawable(backgroundResId));
    }


    // Cycles the background through the songs of the playlist.
    protected void nextSlide() {

        if (songs.isEmpty()) {
            return;
        }
        // Advances and wraps: with three songs the indices go 0, 1, 2, then back to 0.
        slideIndex++;
        if (slideIndex > songs.size() - 1){
            slideIndex = 0;
        }
        AudioFile audioFile = songs.get(slideIndex);
        loadBackground(audioFile);

    }

    /**
     * Cancels any earlier timer so only one slideshow runs, then shows a slide at once and another
     * every 10 000 ms.
     */
    private void startSlideshow() {
        if (slideTimer != null) {
            slideTimer.cancel();
        }
        slideTimer = new Timer();
        slideTimer.schedule(new SlideTimerTask(), 0, 10 * 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        PreferenceStore store = new PreferenceStore(getActivity());
        // Read first, because setupBackground picks the drawable from it.
        isFemale = store.readBoolean("female");
        if (args != null) {
            playlist = args.getParcelable("playlist");
        }
        setupBackground();
        // The query runs on the thread pool; the UI and slideshow follow in onPostExecute.
        new LoadPlaylistTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, playlist);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so no more slides are posted.
        if (slideTimer != null){
            slideTimer.cancel();
        }
    }

    @Override
    public void onStop() {
        // Pairs with the attach in setupBackground.
        backgroundManager.release();
        super.onStop();
    }

    /**
     * Fills songs and builds the details row on the background thread, then lays out the adapter
     * in onPostExecute. Its own playlist field, set in loadRow, is what the action listener
     * reports.
     */
    private class LoadPlaylistTask extends AsyncTask<Playlist, Void, DetailsOverviewRow> {
        private final ContentResolver resolver;
        private final Context context;
        private DetailsOverviewRowPresenter detailsPresenter;
        private Playlist playlist;

        private LoadPlaylistTask(Context context) {
            this.context = context;
            this.resolver = context.getContentResolver();
        }

        /**
         * Playlists with id 1 get no action; others get one action with id 1. The query takes rows
         * whose pid is the playlist id, ordered by artist and limited to 50, and replaces the
         * fragment's songs with them. A null cursor leaves songs empty.
         */
        protected DetailsOverviewRow loadRow(Playlist... params) {
            this.playlist = params[0];

            final DetailsOverviewRow row = new DetailsOverviewRow(this.playlist);
            final Action favorite = new Action(1, context.getResources().getString(R.string.tv_action_delete_playlist),
                    context.getResources().getString(R.string.tv_action_delete_playlist_sub));
            if (playlist._id != 1) {
                row.addAction(favorite);
            }

            row.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_playlist_music));

            final Cursor cursor = resolver.query(MusicTable.CONTENT_URI, null, "pid=?", new String[]{String.valueOf(playlist._id)}, "artist ASC LIMIT 50");
            PlaylistDetailsFragment.this.songs.clear();
            if (cursor != null) {
                List<AudioFile> rows = MusicTable.getRows(cursor, true);
                PlaylistDetailsFragment.this.songs.addAll(rows);
            }
            return row;
        }

        /**
         * Maps each row class to its presenter, adds the details row first and the song row
         * second, installs the adapter and only then starts the slideshow.
         */
        protected void buildUi(DetailsOverviewRow row) {
            ClassPresenterSelector ps = new ClassPresenterSelector();

            detailsPresenter = new DetailsOverviewRowPresenter(new PlaylistDescriptionPresenter());
            detailsPresenter.setStyleLarge(false);

            detailsPresenter.setOnActionClickedListener(new OnActionClickedListener() {
                @Override
                public void onActionClicked(Action action) {
                    // Id 1 is the only action loadRow adds; clicking it passes this task's
                    // playlist to the fragment's listener.
                    if (action.getId() == 1) {
                        getListener().onPlaylistSelected(playlist);
                    }
                }
            });
            ps.addClassPresenter(DetailsOverviewRow.class, detailsPresenter);
            ps.addClassPresenter(ListRow.class, new ListRowPresenter());
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(ps);
            adapter.add(row);

            String[] sections = {
                    getString(R.string.playlists_song_list)
            };

            ArrayObjectAdapter mediaRowAdapter = new ArrayObjectAdapter(new AudioCardPresenter(isFemale));
            // An exception while filling the row is logged; songs added before it stay, and the
            // screen is still built.
            try {
                for (AudioFile audioFile : songs) {
                    mediaRowAdapter.add(audioFile);
                }

            } catch (Exception e) {
                Log.e(tag, "error generating song list", e);
            }

            HeaderItem header = new HeaderItem(0, sections[0]);
            adapter.add(new ListRow(header, mediaRowAdapter));
            setAdapter(adapter);

            startSlideshow();

        }

        @Override
        protected DetailsOverviewRow doInBackground(Playlist... params) {
            return loadRow(params);

        }

        @Override
        protected void onPostExecute(DetailsOverviewRow detailRow) {
            // A screen left before the songs came in builds nothing and starts no slideshow.
            if (isAdded()) {
                buildUi(detailRow);
            }
        }
    }

    /**
     * Runs on the timer's thread and only posts nextSlide to the handler, so loading the
     * background happens on the handler's thread.
     */
    private class SlideTimerTask extends TimerTask {

        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    nextSlide();
                }
            });
        }
    }

}
