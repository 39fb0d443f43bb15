/*
 * Retrofit interface with one call that fetches the headline digest list, sending the token as the
 * Authorization header.
 */
package com.veltadex.headline.api.service;

import com.veltadex.headline.api.model.HeadlineDigest;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;

import rx.Observable;

/**
 * Headline API Service.
 */

public interface HeadlineService {

    @GET("headlines/digest")
    Observable<List<HeadlineDigest>> getDigest(@Header("Authorization") String token);
}
