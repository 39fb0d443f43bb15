package com.veltadex.fanta.feature.globalplayer.model;

public class PlayerItem {
}
