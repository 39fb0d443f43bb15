package com.veltadex.fanta.feature.globalplayer.controller.state;

import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

/**
 * Whether the global player is playing a video item (a lecture or lesson video) right now.
 */
public final class VideoPlayState {

    private VideoPlayState() {
    }

    public static boolean isPlaying() {
        PlayerController controller = PlayerController.getInstance();
        MediaItem item = controller.getCurrentItem();
        return item != null && controller.isPlaying()
                && (item.isVideo() || "course_lecture_video".equals(item.getMediaType())
                || "class_lesson_video".equals(item.getMediaType()));
    }
}
