package com.veltadex.api.speech.model;

import com.veltadex.api.model4.Album;
import com.veltadex.api.model4.Speech2;

/**
 * What a redeemed speech code gives: a speech or an album. The code redeem API answers with
 * model4.Coupon, which carries these fields.
 * Gson can build this class itself (an empty one); the values come from model4.Coupon, which
 * overrides every getter.
 */
public class SpeechCoupon {

    public Album getAlbum() {
        return null;
    }

    public Speech2 getSpeech() {
        return null;
    }

    public String getType() {
        return null;
    }
}
