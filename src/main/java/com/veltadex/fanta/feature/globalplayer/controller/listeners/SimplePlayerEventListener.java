package com.veltadex.fanta.feature.globalplayer.controller.listeners;

public class SimplePlayerEventListener {
}
