package com.veltadex.headline.api.model;

public class HeadlineVoice {
}
