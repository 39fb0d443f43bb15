package com.veltadex.fanta.feature.speech.mvp.model.source.remote;

public class SpeechService2RemoteSource {
}
