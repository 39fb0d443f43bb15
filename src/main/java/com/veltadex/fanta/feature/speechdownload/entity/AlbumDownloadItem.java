package com.veltadex.fanta.feature.speechdownload.entity;

public class AlbumDownloadItem {
}
