package com.veltadex.fanta.feature.speech.mvp.model.source;

public class SpeechService2SingletonInstanceGenerator {
}
