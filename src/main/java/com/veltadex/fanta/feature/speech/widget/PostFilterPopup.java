package com.veltadex.fanta.feature.speech.widget;

public class PostFilterPopup {
}
