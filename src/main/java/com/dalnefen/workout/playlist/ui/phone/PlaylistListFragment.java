/*
 * Lists every playlist and tells the host screen which one to show. onViewCreated builds the
 * adapter over a shared list and restarts loader 0, which queries the playlist table ordered by
 * _id. When the cursor arrives, its rows replace the list and the first playlist is reported with
 * checked true. A tap reports the tapped playlist with checked false, so the host can tell the
 * automatic first pick from a user choice. setSelectable and selectPosition only forward to the
 * adapter.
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

import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.theme.view.DividerItemDecoration;
import com.dalnefen.workout.OnViewClickListener;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.PlaylistsAdapter;
import com.dalnefen.workout.playlist.listener.PlaylistSelectionListener;
import com.dalnefen.workout.ui.base.ContractFragment;

import java.util.ArrayList;
import java.util.List;

public class PlaylistListFragment extends ContractFragment<PlaylistSelectionListener>
        implements LoaderManager.LoaderCallbacks, OnViewClickListener {

    String tag = PlaylistListFragment.class.getSimpleName();
    private List<Playlist> items = new ArrayList<>();

    private PlaylistsAdapter adapter;
    private RecyclerView recyclerView;
    private View progressView;

    private void setLoading(boolean load) {
        progressView.setVisibility(load ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(load ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing while the adapter is empty, so a selection of position 0 is never applied
     * before rows exist.
     */
    public void selectPosition(int position) {
        if (adapter.getItemCount() > 0) {
            adapter.setSelectedPosition(position);
        }
    }

    /**
     * A null cursor only hides the progress view and keeps the old rows. A non-empty result
     * reports its first playlist with checked true after every load.
     */
    public void onCursorLoaded(Loader<Cursor> loader, Cursor data) {

        setLoading(false);
        if (data != null) {
            items.clear();
            items.addAll(PlaylistTable.getRows(data, false));

            adapter.notifyDataSetChanged();
            if (items.size() > 0) {
                getContract().onPlaylistChecked(items.get(0), true);
            }
        }
    }


    @Override
    public void onItemClick(View v, int position) {
        // checked false marks a real tap. The host uses it to open the playlist either in its
        // detail pane or in a separate screen.
        getContract().onPlaylistChecked(items.get(position), false);
    }


    /**
     * The adapter is created in onViewCreated, so this must not be called before the fragment's
     * view exists.
     */
    public void setSelectable(boolean selectable) {
        adapter.setSelectable(selectable);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        setLoading(true);
        // There is no selection, so all playlists are loaded, lowest _id first.
        return new CursorLoader(activity, PlaylistTable.CONTENT_URI, null, null, null,
                "_id ASC");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_list, container, false);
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
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_items);
        progressView = view.findViewById(R.id.recycler_progress);
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources()));

        adapter = new PlaylistsAdapter(activity, items, this);
        recyclerView.setAdapter(adapter);

        // The query starts once per view creation; onResume does not reload this list.
        getLoaderManager().restartLoader(0, null, this);
    }

}
