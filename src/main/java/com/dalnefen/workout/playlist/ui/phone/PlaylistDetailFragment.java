/*
 * Shows the audio files of one playlist in a list and passes taps to the host screen. The playlist
 * id comes from the "pid" argument set by newInstance, or from loadPlaylist. In both cases,
 * restarting loader 0 queries the music table for that id. The finished cursor is turned into
 * AudioFile rows inside a list that the adapter shares. A progress view replaces the list while a
 * query runs, and a tapped row's AudioFile goes to the contract's onAudioSelected.
 */
package com.dalnefen.workout.playlist.ui.phone;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.MusicTable;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.AudioFilesAdapter;
import com.dalnefen.workout.playlist.listener.PlaylistSelectionListener;
import com.dalnefen.workout.ui.base.ContractFragment;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailFragment
        extends ContractFragment<PlaylistSelectionListener>
        implements LoaderManager.LoaderCallbacks, OnViewClickListener {

    String tag = PlaylistDetailFragment.class.getSimpleName();
    private List<AudioFile> items = new ArrayList<>();
    private long playlistId;

    private AudioFilesAdapter adapter;
    private RecyclerView recyclerView;
    private View progressView;

    /**
     * Stores the id under "pid". onViewCreated reads it back into playlistId before onResume
     * starts the first query.
     */
    public static PlaylistDetailFragment newInstance(long id) {
        PlaylistDetailFragment details = new PlaylistDetailFragment();
        Bundle args = new Bundle();
        args.putLong("pid", id);
        details.setArguments(args);
        return details;
    }

    private void setLoading(boolean load) {
        progressView.setVisibility(load ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(load ? View.GONE : View.VISIBLE);
    }

    /**
     * Refills the same list object the adapter was built with, so notifyDataSetChanged is enough
     * to redraw. A null cursor only hides the progress view and keeps the old rows.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {
        setLoading(false);
        if (data != null) {
            items.clear();
            items.addAll(MusicTable.getRows(data, false));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        getContract().onAudioSelected(items.get(position));
    }

    /**
     * restartLoader drops any running query for loader 0, so the newest id stored here is the one
     * the new CursorLoader filters by.
     */
    public void loadPlaylist(long playlistId) {
        this.playlistId = playlistId;
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The progress view stays up until onCursorLoaded. Rows must have pid equal to playlistId
        // and are sorted by artist; for example, id 7 gives the selection argument "7".
        setLoading(true);
        return new CursorLoader(activity, MusicTable.CONTENT_URI, null, "pid=?",
                new String[]{String.valueOf(playlistId)},
                "artist ASC");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist_details_fragment, container, false);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running the query on every resume reloads the rows whenever the screen comes back,
        // using whatever playlistId holds at that time.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.playlist_details_list);
        recyclerView.setHasFixedSize(true);
        progressView = view.findViewById(R.id.playlist_details_progress);

        adapter = new AudioFilesAdapter(items, this);
        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        // Without arguments, playlistId keeps its current value: 0 for a fresh instance, or the
        // last id from loadPlaylist.
        Bundle args = getArguments();
        if (args != null) {
            playlistId = args.getLong("pid");
        }
    }
}
