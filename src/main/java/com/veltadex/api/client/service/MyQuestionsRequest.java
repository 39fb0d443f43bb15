package com.veltadex.api.client.service;

import com.google.gson.annotations.SerializedName;

public class MyQuestionsRequest {

}
