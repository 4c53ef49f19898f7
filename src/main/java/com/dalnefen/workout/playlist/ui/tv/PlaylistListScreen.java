/*
 * Hosts the TV playlist list only by inflating its layout; no fragment or state is set up in code.
 */
package com.dalnefen.workout.playlist.ui.tv;

import android.os.Bundle;

import com.dalnefen.workout.play.R;
import com.dalnefen.workout.ui.base.ScreenTV;

public class PlaylistListScreen extends ScreenTV {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playlist_tv_list_screen);
    }
}
