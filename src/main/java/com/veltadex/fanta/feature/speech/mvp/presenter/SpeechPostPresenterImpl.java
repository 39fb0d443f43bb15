package com.veltadex.fanta.feature.speech.mvp.presenter;

public class SpeechPostPresenterImpl {
}
