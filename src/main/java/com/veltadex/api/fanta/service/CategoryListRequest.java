package com.veltadex.api.fanta.service;

import com.google.gson.annotations.SerializedName;

public class CategoryListRequest {

}
