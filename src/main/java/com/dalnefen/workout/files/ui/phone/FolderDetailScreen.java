/*
 * Standalone screen that shows one folder's files when there is no room for a second pane. It
 * reads the folder path and file list from the intent extras, shows the folder name as the toolbar
 * title and the song count as the subtitle, then hosts a FolderDetailFragment with those files.
 * Playlist actions from the fragment come back through SelectionListener and open the matching
 * playlist dialog.
 */
package com.dalnefen.workout.files.ui.phone;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
 * Activity to show folder details inside
 */
public class FolderDetailScreen extends Screen implements SelectionListener {
    private static String TAG = FolderDetailScreen.class.getSimpleName();
    private Toolbar toolbar;

    //preloaded arguments
    private String folderPath;      //path to the file folder
    private ArrayList<SDFile> files; //passthrough arguments from caller intent

    /**
     * For "/sdcard/Music/Rock" the split gives "", "sdcard", "Music", "Rock", so this returns
     * "Rock"; String.split drops trailing empty parts, so "/sdcard/Music/" gives "Music".
     */
    private String getFolderName(String folder) {
        String[] artifacts = folder.split("/");
        return artifacts[artifacts.length - 1];  //last item in the array is always the folder name
    }

    @Override
    public void onFileAction(SDFile file, boolean createNew) {
        //callback from the detail fragment
        if (createNew) {
            FilePlaylistDialogs.showNewPlaylistDialog(this, file, isFinishing(), toolbar);
        } else {
            FilePlaylistDialogs.showPlaylistPicker(this, file, isFinishing(), toolbar);
        }
    }

    @Override
    public void onFolderSelected(String folder, List<SDFile> files, boolean autoSelect) {
        //this activity does not output a selected folder anywhere
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folder_details_screen);

        // The "folder" and "sd_card_files" keys must match the extras the launching intent puts
        // in.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            folderPath = bundle.getString("folder");
            files = bundle.getParcelableArrayList("sd_card_files");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Blanked first so the subtitle stays empty when the folder has no files.
        toolbar.setSubtitle("");
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (! TextUtils.isEmpty(folderPath)) {
            toolbar.setTitle(getFolderName(folderPath));
        }

        final int num = files.size();
        if (num > 0) {
            // num is passed twice: once to pick the plural form and once as the format argument,
            // so 1 and 5 give different wordings.
            toolbar.setSubtitle(getResources().getQuantityString(R.plurals.playlist_songs, num, num));
        }

        showFragmentWithBackStack(FolderDetailFragment.newInstance(folderPath, files), FolderDetailScreen.class.getSimpleName(), R.id.folder_content, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog opened from onFileAction, so it is not left tied to a destroyed
        // activity.
        Dialogs.dismissCurrent();
    }
}
