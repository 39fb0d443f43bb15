package com.veltadex.api.column.api;

import com.google.gson.annotations.SerializedName;

public class MyQuestionsRequest {

}
