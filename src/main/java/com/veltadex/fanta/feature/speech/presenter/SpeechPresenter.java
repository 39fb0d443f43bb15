package com.veltadex.fanta.feature.speech.presenter;

public class SpeechPresenter {
}
