package com.veltadex.fanta.feature.globalplayer.controller;

public class GlobalPlayer {
}
