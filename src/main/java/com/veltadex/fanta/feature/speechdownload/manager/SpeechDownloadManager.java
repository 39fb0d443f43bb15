package com.veltadex.fanta.feature.speechdownload.manager;

public class SpeechDownloadManager {
}
