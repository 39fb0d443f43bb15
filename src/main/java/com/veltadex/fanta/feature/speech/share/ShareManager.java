package com.veltadex.fanta.feature.speech.share;

public class ShareManager {
}
