package com.veltadex.api.column.service;

import com.google.gson.annotations.SerializedName;

public class MyQuestionsRequest {

}
