package com.veltadex.fanta.feature.globalplayer.controller.helper;

public class GlobalPlayerHelper {
}
