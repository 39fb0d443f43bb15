/*
 * Gson model with no fields, so Gson skips every received key.
 */
package com.veltadex.api.follow.model;

import com.google.gson.annotations.SerializedName;

public class FollowedItem {

}
