package com.veltadex.fanta.feature.speechdownload.realm.module;

public class DownloadAlbumRecord {
}
