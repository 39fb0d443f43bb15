package com.veltadex.fanta.feature.speechdownload.view.data;

public class DownloadedDataHelper {
}
