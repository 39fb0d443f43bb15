package com.veltadex.api.speech.model;

import com.veltadex.api.model4.CodeRequest;

/**
 * Body of a speech code redeem; the redeem API takes model4.CodeRequest.
 */
public class SpeechCodeRequest extends CodeRequest {
}
