/*
 * Callback reporting a click on an item view together with its position.
 */
package com.dalnefen.workout;

import android.view.View;

public interface OnViewClickListener {
    public void onItemClick(View view, int position);
}
