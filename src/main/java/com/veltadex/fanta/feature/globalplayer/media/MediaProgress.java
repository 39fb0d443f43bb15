/*
 * Immutable pair of a media id and a long playback position; the @SerializedName marks make Gson
 * write and read them under the keys media_id and current_position.
 */
package com.veltadex.fanta.feature.globalplayer.media;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class MediaProgress {

	@SerializedName("media_id")
	private final String mediaId;
	@SerializedName("current_position")
	private final long currentPosition;

	public MediaProgress(@NonNull String mediaId, long currentPosition) {
		this.mediaId = mediaId;
		this.currentPosition = currentPosition;
	}

	@NonNull
	public String getMediaId() {
		return mediaId;
	}

	public long getCurrentPosition() {
		return currentPosition;
	}
}
