/*
 * Shows a Leanback browse screen with a row of playlist cards and a second row holding a podcast
 * browse action. onActivityCreated reads the palette preference, picks a background, and sets up
 * headers and click listeners, in that order. onViewCreated starts a CursorLoader over
 * PlaylistTable, ordered by _id. Each onLoadFinished rebuilds both rows and fills the playlist row
 * from the cursor. Clicking a playlist opens PlaylistDetailScreen with it as the "playlist" extra,
 * and clicking a MenuItem2 opens PodcastListScreen.
 */
package com.dalnefen.workout.playlist.ui.tv;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.BrowseFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.dalnefen.engine.data.io.PreferenceStore;
import com.dalnefen.engine.data.models.Playlist;
import com.dalnefen.engine.data.models.PlaylistTable;
import com.dalnefen.workout.actions.ActionFactory;
import com.dalnefen.workout.menu.MenuItem2;
import com.dalnefen.workout.menu.SectionHeader;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.playlist.PlaylistCardPresenter;
import com.dalnefen.workout.podcast.ui.tv.PodcastListScreen;
import com.dalnefen.workout.settings.BrowseItemPresenter;
import com.dalnefen.workout.util.DateUtils;

import java.util.List;

//browse fragment that lists all playlist on the device
public class PlaylistListFragment extends BrowseFragment implements LoaderManager.LoaderCallbacks{
    /**
     * Log tag used in the click handler.
     */
    private String tag = PlaylistListFragment.class.getSimpleName();
    /**
     * Read from the "female" preference in onActivityCreated before setupHeaders runs, because it
     * picks the search affordance colour.
     */
    private boolean useFemalePalette;

    /**
     * Background drawables; backgroundIndex selects the one shown.
     */
    private int backgroundIds[] = { R.drawable.music_by_hallucination_walker,
            R.drawable.music_grunge };

    private int backgroundIndex;

    /**
     * Replaced on every setupRows call and filled by showPlaylists, so it only holds the rows from
     * the latest load.
     */
    private ArrayObjectAdapter playlistAdapter;

    private void setupListeners(){
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

                // Playlist cards come from the first row; items of any type other than Playlist or
                // MenuItem2 do nothing when clicked.
                if(item instanceof Playlist){
                    Playlist playlist = (Playlist)item;
                    Log.d(tag, playlist.toString());

                    Intent intent = new Intent(getActivity(), PlaylistDetailScreen.class);
                    // PlaylistDetailScreen reads this same "playlist" key in its onCreate.
                    intent.putExtra("playlist", playlist);

                    startActivity(intent);
                }
                else if(item instanceof MenuItem2){
                    startActivity(new Intent(getActivity(), PodcastListScreen.class));
                }
            }
        });

        // Selection changes do nothing for now.
        setOnItemViewSelectedListener(new OnItemViewSelectedListener() {
            @Override
            public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {

            }
        });
    }

    private void setupRows(){
        // The outer adapter holds the rows, and each ListRow has its own adapter with its own card
        // presenter.
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ListRowPresenter());
        //playlist items
        playlistAdapter = new ArrayObjectAdapter(new PlaylistCardPresenter());
        SectionHeader header = new SectionHeader(0, "Playlists", false);
        ListRow pl = new ListRow(header, playlistAdapter);
        // The playlists row is added first, so it appears above the browse row.
        adapter.add(pl);

        //browse related items
        header = new SectionHeader(1, "", true);

        BrowseItemPresenter browsePresenter = new BrowseItemPresenter();
        ArrayObjectAdapter browseAdapter = new ArrayObjectAdapter(browsePresenter);
        // The browse row holds a single action from ActionFactory.
        browseAdapter.add(ActionFactory.podcastAction(getActivity(), 0));

        ListRow br = new ListRow(header, browseAdapter);
        adapter.add(br);

        // Setting a new adapter replaces all earlier rows, so a second load does not duplicate
        // them.
        setAdapter(adapter);
    }

    private void setupHeaders(){
        setTitle(getString(R.string.playlists_my));
        setHeadersState(BrowseFragment.HEADERS_ENABLED);
        setHeadersTransitionOnBackEnabled(true);
        // A transparent brand colour lets the BackgroundManager drawable show behind the headers.
        setBrandColor(Color.TRANSPARENT);

        setSearchAffordanceColor(getResources().getColor(useFemalePalette ? R.color.palette_female4 : R.color.palette_male4));
    }

    private void setupBackground(){
        BackgroundManager manager = BackgroundManager.getInstance(getActivity());
        manager.attach(getActivity().getWindow());

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // backgroundIndex must already be set; onActivityCreated sets it just before calling this.
        manager.setDrawable(getResources().getDrawable(backgroundIds[backgroundIndex]));
    }

    public void showPlaylists(Loader loader, Cursor c){
        // Turns the cursor rows into Playlist objects in the cursor's order.
        List<Playlist> playlists = PlaylistTable.getRows(c, false);

        // Rebuilt first, so the playlist adapter is empty before the loop fills it.
        setupRows();
        int index = 0;
        for (Playlist playlist: playlists){
            // Increasing insert positions keep the cursor order; for example, playlists with _id
            // 3, 5 and 9 land at positions 0, 1 and 2.
            playlistAdapter.add(index++, playlist);
        }

        playlistAdapter.notifyArrayItemRangeChanged(0, playlistAdapter.size() - 1);
    }

    //region Lifecycle
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        PreferenceStore mPreferenceStore = new PreferenceStore(getActivity());
        useFemalePalette = mPreferenceStore.readBoolean("female");
        // Index bounds passed are 0 and the last array index; it is set before setupBackground
        // reads it.
        this.backgroundIndex = DateUtils.numberInRange(0, backgroundIds.length - 1);

        // setupHeaders comes after the palette flag is read, since it uses that flag.
        setupBackground();
        setupHeaders();
        setupListeners();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // A null projection returns every column, and rows are sorted by _id, which gives the card
        // order.
        CursorLoader loader = new CursorLoader(getActivity(),
                PlaylistTable.CONTENT_URI, null, null, null, "_id ASC");

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The callbacks are raw types, so the data arrives as Object and is cast back to the
        // Cursor from onCreateLoader.
        showPlaylists(loader, (Cursor)data);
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

        //start loading playlists
        LoaderManager mLoaderManager = getLoaderManager();
        // Loader id 0; initLoader reuses an existing loader with this id after recreation and
        // delivers its last cursor again.
        mLoaderManager.initLoader(0, null, this);
    }

    //endregion
}
