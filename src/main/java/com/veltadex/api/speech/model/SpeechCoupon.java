package com.veltadex.api.speech.model;

import com.veltadex.api.model4.Album;
import com.veltadex.api.model4.Speech2;

/**
 * What a redeemed speech code gives: a speech or an album. The code redeem API answers with
 * model4.Coupon, which carries these fields.
 */
public abstract class SpeechCoupon {

    public abstract Album getAlbum();

    public abstract Speech2 getSpeech();

    public abstract String getType();
}
