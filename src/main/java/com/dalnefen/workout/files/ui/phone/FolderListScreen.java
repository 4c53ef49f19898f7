package com.dalnefen.workout.files.ui.phone;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalnefen.engine.data.models.SDFile;
import com.dalnefen.workout.actions.Dialogs;
import com.dalnefen.workout.files.FilePlaylistDialogs;
import com.dalnefen.workout.files.contract.SelectionListener;
import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.Screen;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity with a toolbar,
 * Switches between single pane and dual pane layouts
 * Receives selected folders and passes them to the detail fragment, or launches detail activity
 */
public class FolderListScreen extends Screen implements SelectionListener {
    private static final String TAG = "FolderListScreen";
    private boolean twoPane;

    private Toolbar toolbar;
    private FolderListFragment listFragment;

    @Override
    public void onFolderSelected(String path, List<SDFile> files, boolean autoSelect) {
        // Single pane ignores the automatic first-folder report so the app does not jump straight
        // into a detail screen.
        if(autoSelect && !twoPane) {
            return;   //single pane layout ignores the automatic selection
        }

        if(autoSelect) {
            //two pane layout: highlight the first folder in the list
            if(twoPane && listFragment != null) {
                // Only highlights the first row; the detail pane is filled below in the shared
                // showFragment call.
                listFragment.selectFolder(0);
            }
        } else if (!twoPane) {
            //single pane layout: click starts the detail activity
            //only when user selected this action explicitly
            Intent intent = new Intent(this, FolderDetailScreen.class);
            intent.putExtra("folder", path);
            // The cast requires the list to really be an ArrayList; FolderAdapter.getFiles must
            // return one.
            intent.putParcelableArrayListExtra("sd_card_files", (ArrayList<SDFile>) files);
            startActivity(intent);
            // Returns so single pane never adds a detail fragment to a container that does not
            // exist.
            return;
        }

        // Reached for two pane only, both for automatic and clicked selections.
        showFragment(FolderDetailFragment.newInstance(path, files), FolderDetailFragment.class.getSimpleName(), R.id.folder_detail_container);
    }

    @Override
    public void onFileAction(SDFile file, boolean createNew) {
        //callback comes from folder detail fragment
        if(createNew) {
            FilePlaylistDialogs.showNewPlaylistDialog(this, file, isFinishing(), toolbar);
        } else {
            FilePlaylistDialogs.showPlaylistPicker(this, file, isFinishing(), toolbar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_list_screen);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.phone_music));
        toolbar.setSubtitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The layout decides the mode: only the two pane layout contains the detail container.
        if(findViewById(R.id.folder_detail_container) != null) {
            twoPane = true;
        }

        Fragment myFragment = getFragmentManager().findFragmentById(R.id.folder_list);
        if(myFragment != null) {
            // The list fragment is declared in the layout, so it is looked up rather than created
            // here.
            listFragment = (FolderListFragment) myFragment;
            // Runs in onCreate before the fragment finishes view setup; relies on the adapter
            // already existing at this point.
            listFragment.setSelectionMode(twoPane);  //not part of contract, direct setup
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any playlist dialog still showing so it does not leak the activity.
        Dialogs.dismissCurrent();
    }
}
