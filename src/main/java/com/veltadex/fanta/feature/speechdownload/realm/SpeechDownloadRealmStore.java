package com.veltadex.fanta.feature.speechdownload.realm;

public class SpeechDownloadRealmStore {
}
