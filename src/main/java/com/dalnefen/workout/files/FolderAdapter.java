/*
 * Lists music folders in a RecyclerView from a map of folder path to its files, showing each
 * folder's last path segment and file count. Positions index folderNames, a copy of the map's keys
 * in iteration order, so getFiles and getFolderName resolve a position to the same entry that was
 * bound. The map should be changed through setFolders so that this list is rebuilt. A selected row
 * is highlighted only after setSelectable(true).
 */
package com.dalnefen.workout.files;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnefen.engine.data.models.SDFile;
import com.dalnefen.theme.styling.ThemeHelper;
import com.dalnefen.workout.play.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FolderAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Highlighted row, NO_POSITION for none; ignored unless isSelectable is set.
     */
    private int selectedPosition = RecyclerView.NO_POSITION;
    private int highlightColor = -1;
    /**
     * Keys of folders in map iteration order, rebuilt on every setFolders call.
     */
    private List<String> folderNames = new ArrayList<>();
    private Map<String, List<SDFile>> folders;
    private OnFolderClickListener listener;
    private boolean isSelectable;

    public FolderAdapter(Map<String, List<SDFile>> folders, OnFolderClickListener listener) {
        this.folders = folders;
        this.listener = listener;
        // No notify here, because a new adapter has no observers yet.
        setFolders(folders, false);
    }

    public interface OnFolderClickListener {
        void onFolderClick(View view, int position);
    }

    public FolderViewHolder createFolderHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The theme's primary colour at 30% alpha, computed only when the first holder is created.
        if (highlightColor == -1)
            highlightColor = ThemeHelper.adjustAlpha(ThemeHelper.getPrimaryColor(context), .3f);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    public List<SDFile> getFiles(int position) {
        String folderName = folderNames.get(position);
        return folders.get(folderName);
    }

    public void bindFolder(final FolderViewHolder holder, final int position) {
        String folderName = folderNames.get(position);
        List<SDFile> files = folders.get(folderName);
        String[] segments = folderName.split("/");
        // Shows only the last segment: "/storage/Music/Rock" gives "Rock", and because
        // String.split drops trailing empty strings, "/storage/Music/Rock/" gives the same.
        String name = segments[segments.length - 1];
        holder.nameText.setText(name);
        int count = files.size();
        // The plural resource chooses its form from count and also formats count into the text.
        holder.countText.setText(context.getResources().getQuantityString(R.plurals.playlist_songs, count, count));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, with the clicked row view and the bind-time
                // position; the highlight then moves only in selectable mode.
                listener.onFolderClick(view, position);
                if (isSelectable) {
                    selectedPosition = ((FolderViewHolder) view.getTag()).getLayoutPosition();
                    notifyDataSetChanged();
                }
            }
        });

        if (isSelectable) {
            if (selectedPosition == position)
                holder.itemView.setBackgroundColor(highlightColor);
            else
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            // The click handler needs this tag to read the layout position, and it only reads it
            // in selectable mode.
            holder.itemView.setTag(holder);
        }
    }

    public void setFolders(Map<String, List<SDFile>> folders, boolean notify) {
        this.folders = folders;
        folderNames.clear();
        for (String key : folders.keySet()) {
            folderNames.add(key);
        }
        if (notify)
            notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        isSelectable = selectable;
    }

    public String getFolderName(int position) {
        return folderNames.get(position);
    }

    /**
     * Selection set from code; rebinds all rows so that the highlight moves.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Equals folderNames.size(), since that list holds exactly the map's keys.
        return folders.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {

        public View rowView;
        public TextView nameText;
        public TextView countText;

        public FolderViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            countText = (TextView) itemView.findViewById(R.id.music_count);
            nameText = (TextView) itemView.findViewById(R.id.music_folder);
            rowView = itemView.findViewById(R.id.music_row);
        }
    }
}
