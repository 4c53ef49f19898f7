package com.quadatia.display;

import com.quadatia.display.model.VideoItem;

/**
 * Contract between the workout and the video display.
 */
public class DisplayContract {

    public interface DisplayController {
        /**
         * 201 plays on this device, 202 on the cast receiver; takes effect at the next item.
         */
        void setMode(int mode);

        void setItem(VideoItem item, boolean looping);

        void start();

        void stop();
    }
}
