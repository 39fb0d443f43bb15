package com.veltadex.fanta.feature.globalplayer.model.history;

public class PlayHistory {
}
