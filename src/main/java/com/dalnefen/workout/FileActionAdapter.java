/*
 * Feeds a list widget with the strings of one string-array resource, one row per string, reusing
 * row views through a holder kept in each view's tag.
 */
package com.dalnefen.workout;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnefen.workout.play.R;

public class FileActionAdapter extends BaseAdapter {
    private String[] items;
    private final LayoutInflater inflater;

    public FileActionAdapter(Context context, int arrayResourceId) {
        inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        items = res.getStringArray(arrayResourceId);
    }

    @Override
    public int getCount() {
        // The string list is read once in the constructor; later changes to the resource are not
        // picked up.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and callers must go by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // check if it's recycled
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_fileaction, parent, false);
            holder = new ViewHolder();
            holder.actionText = (TextView)
                    convertView.findViewById(R.id.file_action);

            convertView.setTag(holder);
        } else {
            // A recycled view got its holder in the branch above when it was first inflated, so
            // findViewById runs only once per row view.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.actionText.setText(items[position]);

        return convertView;
    }

    private static class ViewHolder {
        public TextView actionText;
    }
}
