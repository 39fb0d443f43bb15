/*
 * Fieldless result of recommendAnswer, so Gson keeps nothing from the response body.
 */
package com.veltadex.api.community.model;

import com.google.gson.annotations.SerializedName;

public class RecommendResponse {

}
