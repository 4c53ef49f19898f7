package com.dalnefen.workout.files.contract;

import com.dalnefen.engine.data.models.SDFile;

import java.util.List;

/**
 * Callbacks from the list or detail fragments
 */
public interface SelectionListener {

    /**
     * Folder was selected in the list
     * @param folder folder
     * @param files files in the folder
     * @param autoSelect whether it was done by application as default behavior for 2 pane layout
     *                   or it is user action
     */
    public void onFolderSelected(String folder, List<SDFile> files, boolean autoSelect);
    /**
     * Generic callback for the actions performed on files
     * @param file selected file
     * @param createNew to create a new playlist or add to an existing one
     */
    public void onFileAction(SDFile file, boolean createNew);
}
