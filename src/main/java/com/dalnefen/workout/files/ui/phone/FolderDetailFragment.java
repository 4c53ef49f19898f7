/*
 * Shows the audio files of one folder and lets the user add a chosen file to a new or existing
 * playlist. The file list comes in through the fragment arguments, is read in onCreate and is
 * turned into FolderFile entries on a background LoadFilesTask, which swaps a loader view for the
 * list while it runs. The RecyclerView adapter is bound to the same folderFiles list that the task
 * refills, so notifying it is enough to show new rows. A row click remembers the file and opens a
 * popup of actions sized to its widest item, and the chosen action goes to the host through
 * SelectionListener.onFileAction.
 */
package com.dalnefen.workout.files.ui.phone;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListPopupWindow;

import com.dalnefen.engine.data.helpers.AudioFileFactory;
import com.dalnefen.engine.data.models.AudioFile;
import com.dalnefen.engine.data.models.FolderFile;
import com.dalnefen.engine.data.models.SDFile;
import com.dalnefen.workout.FileActionAdapter;
import com.dalnefen.workout.files.FileAdapter;
import com.dalnefen.workout.files.contract.SelectionListener;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ContractFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * List of files within the folder,
 * built from the files passed in the arguments
 */
public class FolderDetailFragment extends ContractFragment<SelectionListener> implements FileAdapter.OnFileClickListener {
    String TAG = FolderDetailFragment.class.getSimpleName();

    //constructor arguments
    private ArrayList<SDFile> files; //passthrough arguments from caller intent

    //views
    private RecyclerView recyclerView;
    private View loader;
    private FileAdapter fileAdapter;
    private ListPopupWindow actionsPopup;
    private FrameLayout measureParent;

    /**
     * The adapter keeps this list instance, so it must be refilled in place and never reassigned.
     */
    private List<FolderFile> folderFiles = new ArrayList<>();
    /**
     * Set on each row click and read when a popup action is picked, which links the two steps.
     */
    private FolderFile selectedFile;

    private String[] actionLabels = new String[2];  //popup menu with actions labels

    private class LoadFilesTask extends AsyncTask <Void, Void, List<FolderFile>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            showLoader(true);
        }

        @Override
        protected List<FolderFile> doInBackground(Void... params) {
            //incoming files are raw, enrich it at this point
            List<FolderFile> converted = new ArrayList<>();
            // Each file's folder, made absolute and passed with the file to AudioFileFactory.
            File parent;
            for(SDFile file : files) {
                parent = new File(file.dir);
                // The full path joins dir and name, so dir "/sdcard/Music" with file "a.mp3" gives
                // "/sdcard/Music/a.mp3".
                AudioFile audioFile = AudioFileFactory.fromFile(
                        new File(file.dir + "/" + file.file), parent.getAbsolutePath(), 0, 0L, false, true, true
                );
                converted.add(new FolderFile(file, audioFile));
            }

            return converted;
        }

        @Override
        protected void onPostExecute(List<FolderFile> folderFiles) {
            super.onPostExecute(folderFiles);

            //files refreshed, populate the original array
            showLoader(false);
            // Clearing before adding replaces the old rows instead of appending duplicates to
            // them.
            FolderDetailFragment.this.folderFiles.clear();
            FolderDetailFragment.this.folderFiles.addAll(folderFiles);
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the natural width of the widest adapter row, so the popup is neither cut off nor
     * wider than needed; an empty adapter gives 0.
     */
    private int measureMaxWidth(BaseAdapter adapter) {
        // UNSPECIFIED specs let each row report its own wanted size with no limit from a parent.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;

        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = adapter.getItemViewType(i);
            // A row view is reused only for rows of the same view type as the one before, since a
            // view of another type may not bind correctly.
            if (positionType != itemType) {
                itemType = positionType;
                itemView = null;
            }

            if (measureParent == null) {
                // Created once and reused as the parent for getView, so rows that read layout
                // params from their parent can inflate properly.
                measureParent = new FrameLayout(activity);
            }
            itemView = adapter.getView(i, itemView, measureParent);
            itemView.measure(widthMeasureSpec, heightMeasureSpec);

            final int itemWidth = itemView.getMeasuredWidth();

            // For rows measuring 120 and 180 pixels the result is 180.
            if (itemWidth > maxWidth) {
                maxWidth = itemWidth;
            }
        }
        return maxWidth;
    }

    /**
     * The list is cast to ArrayList to put it in the Bundle, so callers must pass an ArrayList or
     * the cast throws ClassCastException.
     */
    public static FolderDetailFragment newInstance(String path, List<SDFile> files) {
        FolderDetailFragment fragment = new FolderDetailFragment();
        Bundle args = new Bundle();
        args.putString("folder", path);
        args.putParcelableArrayList("files", (ArrayList<SDFile>) files);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The loader and the list are never visible at the same time.
     */
    private void showLoader(boolean visible) {
        loader.setVisibility(visible ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFileClick(View view, int position) {
        selectedFile = folderFiles.get(position);
        actionsPopup.setAnchorView(view);
        actionsPopup.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, files stays null.
        if(args != null) {
            actionLabels[0] = getString(R.string.playlist_add);
            actionLabels[1] = getString(R.string.playlist_new);

            files = args.getParcelableArrayList("files");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.folder_details_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.files_list);
        recyclerView.setHasFixedSize(true);

        loader = view.findViewById(R.id.files_loader);

        // The adapter gets the shared folderFiles list and this fragment as its click listener.
        fileAdapter = new FileAdapter(folderFiles, this);
        recyclerView.setAdapter(fileAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        recyclerView.setAdapter(fileAdapter);

        FileActionAdapter adapter = new FileActionAdapter(activity, R.array.play_list_actions);
        actionsPopup = new ListPopupWindow(activity);

        //size the popup to its widest item
        int width = measureMaxWidth(adapter);
        actionsPopup.setContentWidth(width);
        actionsPopup.setAdapter(adapter);

        // Position 0 adds the selected file to an existing playlist and position 1 creates a new
        // one; the popup closes after either choice.
        actionsPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    //add to existing
                    getContract().onFileAction(selectedFile.file, false);

                } else if (position == 1) {
                    //new
                    getContract().onFileAction(selectedFile.file, true);
                }
                actionsPopup.dismiss();
            }
        });

        // Loads whenever folderFiles is empty, including after recreation, when it starts
        // empty.
        if(folderFiles.isEmpty()) {
            new LoadFilesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
