package com.veltadex.fanta.feature.multiaudio.adapter;

public class MultiAudioQuestionAdapter {
}
