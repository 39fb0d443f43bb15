package com.veltadex.fanta.feature.globalplayer.model.event;

public class PlayerItemEvent {
}
