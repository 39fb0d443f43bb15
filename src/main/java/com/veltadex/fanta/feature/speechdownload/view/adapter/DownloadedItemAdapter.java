package com.veltadex.fanta.feature.speechdownload.view.adapter;

public class DownloadedItemAdapter {
}
