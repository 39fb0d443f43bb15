/*
 * Immutable pair of a speech id and an int window index; Gson writes and reads them under
 * speech_id and current_window_index, like MediaProgress but with an index in place of a long
 * position.
 */
package com.veltadex.fanta.feature.globalplayer.media;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public final class SpeechPosition {

	@SerializedName("speech_id")
	private final String speechId;
	@SerializedName("current_window_index")
	private final int currentWindowIndex;

	public SpeechPosition(@NonNull String speechId, int currentWindowIndex) {
		this.speechId = speechId;
		this.currentWindowIndex = currentWindowIndex;
	}

	@NonNull
	public String getSpeechId() {
		return speechId;
	}

	public int getCurrentWindowIndex() {
		return currentWindowIndex;
	}
}
