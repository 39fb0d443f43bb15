package com.veltadex.fanta.feature.speechdownload.core;

public class SpeechDownloadManager {
}
