/*
 * Maps a player type code to a new BasePlayer: 201 gives ExoPlayerWrapper, 202 gives CastPlayer,
 * and any other value gives MediaPlayerWrapper, with a new instance on each call.
 */
package com.quadatia.player2;

import android.content.Context;

import com.quadatia.player.BasePlayer;
import com.quadatia.player.CastPlayer;
import com.quadatia.player.ExoPlayerWrapper;
import com.quadatia.player.MediaPlayerWrapper;

public class PlayerFactory {
    public static BasePlayer create(Context context, int playerType) {
        switch (playerType) {
            case 201:
                return new ExoPlayerWrapper(context);

            case 202:
                return new CastPlayer(context);

            default:
                return new MediaPlayerWrapper(context);
        }
    }
}
