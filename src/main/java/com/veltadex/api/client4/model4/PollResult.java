package com.veltadex.api.client4.model4;

import com.google.gson.annotations.SerializedName;

public class PollResult {

}
