package com.veltadex.fanta.feature.speech.mvp.contract;

public class SpeechPostContract {
}
