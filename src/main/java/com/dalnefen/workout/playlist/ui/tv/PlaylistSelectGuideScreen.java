/*
 * Lists every playlist as a guided step, showing each name with its creation date, and runs in one
 * of two modes taken from "selection_intent". In mode 1, picking a playlist goes through the
 * fragment's contract, and this activity's onPlaylistChecked returns the playlist _id with
 * RESULT_OK. In mode 2, picking a playlist adds the episode's podcast file to it and shows a
 * toast. On first creation the activity normalises the mode and builds SelectFragment from its
 * intent extras. Inside the fragment, onCreateGuidance sets the mode, episode and podcast that
 * later clicks and onResume use, and each action id is an index into the queried playlist list.
 */
package com.dalnefen.workout.playlist.ui.tv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import androidx.leanback.app.GuidedStepFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalnefen.engine.data.helpers.PlaylistManager;
import com.dalnefen.engine.data.models.Episode;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.engine.data.models.Podcast;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.listener.PlaylistToggleListener;
import com.dalnefen.workout.podcast.PodcastRepository;
import com.dalnefen.workout.ui.base.ContractGuidedStepFragment;

import java.text.DateFormat;
import java.util.List;

public class PlaylistSelectGuideScreen extends Activity implements PlaylistToggleListener
{
    /**
     * The fragment's mode, episode and podcast come from its arguments, not from the activity's
     * fields.
     */
    public static class SelectFragment extends ContractGuidedStepFragment<PlaylistToggleListener>
    {
        /**
         * Filled in onCreateActions; each position matches the id of the action built from it.
         */
        List<Playlist> playlists;
        /**
         * 1 or 2 once onCreateGuidance has run, and 0 before that.
         */
        private int mode;
        private Episode episode;
        private Podcast podcast;
        /**
         * Kept so that onResume can reach the background ImageView the stylist inflated.
         */
        private GuidanceBackgroundStylist stylist;

        /**
         * Stores the arguments under the same keys the activity reads from its intent.
         */
        public static SelectFragment newInstance(int selectionMode, String podcastPath, Episode episode)
        {
            Bundle args = new Bundle();
            args.putInt("selection_intent", selectionMode);
            args.putParcelable("episode", episode);
            args.putString("podcast", podcastPath);

            SelectFragment fragment = new SelectFragment();
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState)
        {
            // A null projection returns all columns, and the name ordering makes the action ids
            // follow alphabetical order.
            Cursor c = getActivity().getContentResolver().query(PlaylistTable.CONTENT_URI, null, null, null, "name ASC");
            playlists = PlaylistTable.getRows(c, true);

            // Formats creation dates in the default style of the default locale.
            DateFormat df = DateFormat.getDateInstance();

            for (int i = 0, count = playlists.size(); i < count; i++)
            {
                Playlist playlist = playlists.get(i);
                // The loop index becomes the action id; for example, the third playlist by name
                // gets id 2, which onGuidedActionClicked maps back with playlists.get(2).
                addAction(actions, i, playlist.name,  df.format(playlist.created));
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState)
        {
            Bundle arguments = getArguments();
            // These stay empty and the icon stays null when there are no arguments, and mode then
            // stays 0.
            String title = "";
            String breadcrumb = "";
            String description = "";

            Drawable icon = null;

            if (arguments != null)
            {
                episode = arguments.getParcelable("episode");
                String ownerPath = arguments.getString("podcast");

                // A missing key gives 0, which falls into the else branch and behaves as mode 2.
                int selectionMode = arguments.getInt("selection_intent");
                //1 picks a playlist for a song, 2 adds the episode to a playlist
                if (selectionMode == 1)
                {
                    // Mode 1 does no podcast lookup, so podcast stays null, and onResume must not
                    // use it in this mode.
                    mode = 1;
                    breadcrumb = getString(R.string.menu_music);
                    title = getString(R.string.day_dialog_choose_playlist);
                    icon = getActivity().getDrawable(R.drawable.ic_tv_music);
                } else
                {
                    mode = 2;

                    //now we can access the podcast
                    podcast = PodcastRepository.getInstance().findPodcast(ownerPath);

                    // Mode 2 requires a non-null episode; fromHtml(...).toString() removes markup
                    // from the episode title.
                    title = Html.fromHtml(episode.getTitle()).toString();
                    breadcrumb = getString(R.string.day_dialog_choose_playlist);
                    description = "";

                    icon = getActivity().getDrawable(R.drawable.ic_tv_rss);
                }
            }

            return new GuidanceStylist.Guidance(title, description, breadcrumb, icon);
        }

        @Override
        public GuidanceStylist onCreateGuidanceStylist()
        {
            // A new stylist on each call, and the field keeps the latest one for onResume.
            stylist = new GuidanceBackgroundStylist();
            return stylist;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onGuidedActionClicked(GuidedAction action)
        {
            // The id was set from the list index in onCreateActions, so the cast back to int gives
            // that index.
            int playlistIndex = (int) action.getId();

            // Relies on the list still matching the actions that were built, since no second query
            // happens here.
            Playlist playlist = playlists.get(playlistIndex);
            Context ctx = getActivity();
            Log.d(TAG, "selected: " + playlist);

            //return to the main activity and show that the add process worked
            if(mode == 2){
                // In mode 2 the podcast comes from the repository lookup in onCreateGuidance.
                long rowid = PlaylistManager.addSong(ctx, episode.getPodcastFile(podcast), playlist);

                // -1 signals the row was not added; that case is only logged.
                if(rowid != -1)
                {
                    Toast.makeText(ctx,
                            ctx.getString(R.string.playlists_file_added, playlist.name),
                            Toast.LENGTH_LONG).show();

                    Log.d(TAG, "successfully created new playlist...");
                } else{
                    Log.e(TAG, "Failed to add your file to selected playlist");
                }
            }
            else{
                //return the contract with the selected playlist
                getContract().onPlaylistChecked(playlist, false);
            }

            // Runs in both modes once the choice has been handled.
            getActivity().finishAfterTransition();
        }

        @Override
        public void onResume()
        {
            super.onResume();

            // The view was captured in the stylist's onCreateView; mode 2 loads the podcast's
            // large icon into it, and other modes load the bundled start_exercise drawable, with
            // Integer.valueOf choosing Glide's resource-id overload.
            ImageView iconView = stylist.getBackgroundView();

            //now we can access the podcast
            (mode == 2 ? Glide.with(getActivity()).load(podcast.getIconLarge()) : Glide.with(getActivity()).load(Integer.valueOf(R.drawable.start_exercise))).fitCenter().into(iconView);
        }

        /**
         * Uses a custom guidance layout and keeps its background ImageView for onResume.
         */
        private class GuidanceBackgroundStylist extends GuidanceStylist
        {
            ImageView backgroundView;

            public ImageView getBackgroundView(){
                return backgroundView;
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Guidance guidance)
            {
                View rootView = super.onCreateView(inflater, container, guidance);

                // Null if the layout has no view with this id.
                backgroundView = (ImageView)rootView.findViewById(R.id.guidance_background);

                return rootView;
            }

            @Override
            public int onProvideLayoutId()
            {
                // Replaces the default guidance layout with the left-content layout that holds the
                // background view.
                return R.layout.guidance_left_content;
            }
        }
    }

    /**
     * Log tag shared by the activity and the nested fragment.
     */
    static String TAG = "PlaylistSelectGuideScreen";
    /**
     * Defaults to mode 2 until it is read from the intent.
     */
    private int selectionMode = 2;

    /**
     * Static so that the nested fragment can call it; the id given here is the one returned by
     * action.getId() on click.
     */
    private static void addAction(List<GuidedAction> actions, long id, String title, String description)   {
        actions.add(new GuidedAction.Builder()
                .id(id)
                .title(title)
                .description(description)
                .build());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPlaylistChecked(Playlist playlist, boolean checked) {
        //If we're in the add song mode, select the song and
        //exit back to the calling activity
        if(selectionMode == 1){
            // The result carries only the playlist _id under "playlist"; in mode 2 this method
            // sets no result and does not finish.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("playlist", playlist._id);
            setResult(Activity.RESULT_OK, returnIntent);
            finishAfterTransition();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The mode is read from the intent on every creation, including recreation. Any value
        // other than 1, including a missing extra, becomes mode 2.
        int selectionMode = getIntent().getIntExtra("selection_intent", 2);
        if(selectionMode == 1){
            this.selectionMode = 1;
        }
        else{
            this.selectionMode = 2;
        }

        // Skipped on recreation because the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            Episode episode = getIntent().getParcelableExtra("episode");

            String path = getIntent().getStringExtra("podcast");

            // Passes the normalised mode, so the fragment and the activity agree on it.
            GuidedStepFragment fragment = SelectFragment.newInstance(this.selectionMode, path, episode);
            // Added straight into the window content view, so this activity inflates no layout of
            // its own.
            GuidedStepFragment.addAsRoot(this, fragment, android.R.id.content);
        }
    }
}
