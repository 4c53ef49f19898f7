package com.quadatia.music;

/**
 * Audio event listener. Allows with getting progress information directly
 */
public interface MusicEventListener extends mbanje.kurt.a.a_2 {

    void onMusicInfo(final MusicInfo info);

    void onMusicEvent(final int event, final MusicService.MusicFile obj);
}
