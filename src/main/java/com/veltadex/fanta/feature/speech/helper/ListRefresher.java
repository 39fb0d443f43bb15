package com.veltadex.fanta.feature.speech.helper;

public class ListRefresher {
}
