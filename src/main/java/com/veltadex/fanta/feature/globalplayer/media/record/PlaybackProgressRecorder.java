package com.veltadex.fanta.feature.globalplayer.media.record;

public class PlaybackProgressRecorder {
}
