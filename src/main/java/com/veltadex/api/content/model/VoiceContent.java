package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class VoiceContent {

}
