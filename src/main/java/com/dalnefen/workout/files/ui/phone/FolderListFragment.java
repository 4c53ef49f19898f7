/*
 * Scans external storage for folders of files, lists them, and reports folder choices to the host
 * through SelectionListener. ScanFoldersTask fills the folders map in the background, the same map
 * instance the FolderAdapter holds, then gives it to the adapter on the main thread. After a
 * non-empty scan the first folder is reported with autoSelect true, while a row click reports its
 * folder with autoSelect false, so the host can tell default choices from user ones. The host can
 * also turn on selectable rows and highlight a position directly.
 */
package com.dalnefen.workout.files.ui.phone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnefen.engine.data.files.AppDataFiles;
import com.dalnefen.engine.data.models.SDFile;
import com.dalnefen.theme.view.DividerItemDecoration;
import com.dalnefen.workout.files.FolderAdapter;
import com.dalnefen.workout.files.contract.SelectionListener;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ContractFragment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * List of folders
 */
public class FolderListFragment extends ContractFragment<SelectionListener> implements FolderAdapter.OnFolderClickListener {
    String TAG = FolderListFragment.class.getSimpleName();

    //view references
    private RecyclerView recyclerView;
    private TextView emptyText;
    private View progressView;

    /**
     * Filled by the background scan and shared with the adapter, so it should only be read once
     * the scan has finished.
     */
    private Map<String, List<SDFile>> folders = new HashMap<>();   //scanned folders
    private FolderAdapter adapter;

    private class ScanFoldersTask extends AsyncTask <File, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showProgress(true);
        }

        @Override
        protected Void doInBackground(File... params) {
            // Scans from params[0], the directory given to execute, and writes its results into
            // the shared folders map.
            AppDataFiles.collectSdFiles(params[0], folders);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            showProgress(false);

            adapter.setFolders(folders, true);
            // INVISIBLE rather than GONE keeps the empty text's space in the layout once folders
            // are found.
            emptyText.setVisibility(folders.size() > 0 ? View.INVISIBLE : View.VISIBLE);

            // Only a non-empty result causes a call to the host, so an empty scan leaves the
            // detail side unchanged.
            if(folders.size() > 0) {
                //report the first folder as an automatic selection
                String path = adapter.getFolderName(0);
                List<SDFile> files = adapter.getFiles(0);
                Log.d(TAG, "autoselect() [folder:" + path + "] [files:" + files.size() + "]");
                getContract().onFolderSelected(path, files, true);
            }
        }
    }

    private void showProgress(boolean visible) {
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Does nothing while the adapter has no rows, so an early call before the scan ends cannot
     * select a position that does not exist.
     */
    public void selectFolder(int position) {
        if(adapter.getItemCount() > 0) {
            adapter.setSelectedPosition(position);
        }
    }

    @Override
    public void onFolderClick(View v, int position) {
        final String path =  adapter.getFolderName(position);
        List<SDFile> files = adapter.getFiles(position);

        Log.d(TAG, "clicked() [folder:" + path + "] [files:" + files.size() + "]");
        getContract().onFolderSelected(path, files, false);
    }

    public void setSelectionMode(boolean selectionMode) {
        adapter.setSelectable(selectionMode);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recycler_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows on each resume so they redraw from the adapter's current state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_items);
        emptyText = (TextView) view.findViewById(R.id.recycler_text);
        progressView = view.findViewById(R.id.recycler_progress);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources()));

        // The adapter starts on the empty map and is refilled when the scan finishes.
        adapter = new FolderAdapter(folders, this);
        recyclerView.setAdapter(adapter);

        // A new scan from the external storage root starts every time the view is created,
        // including after recreation.
        File baseDir = Environment.getExternalStorageDirectory();
        new ScanFoldersTask().execute(baseDir);
    }
}
