package com.veltadex.fanta.feature.globalplayer.controller.state;

public class VideoPlayState {
}
