/*
 * A response type for the voice endpoint that adds nothing to AudioInfo.
 */
package com.veltadex.api.content.model;

import com.veltadex.a.o.model.AudioInfo;

public class VoiceContent extends AudioInfo {

}
