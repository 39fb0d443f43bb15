/*
 * Same shape as SpeechDetail under its own name; it declares no members.
 */
package com.veltadex.api.client4.model4;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.speech.model.SpeechDetail;

public class PollResult extends SpeechDetail {

}
