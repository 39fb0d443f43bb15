package com.veltadex.fanta.feature.speech.view.adapter;

public class MySpeechAdapter {
}
