package com.veltadex.fanta.feature.speech.view.fragment;

public class SpeechDownloadFragment {
}
