package com.veltadex.fanta.feature.speechdownload.view.helper;

public class SelectionHelper {
}
