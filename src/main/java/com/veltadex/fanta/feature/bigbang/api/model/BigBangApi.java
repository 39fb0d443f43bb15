package com.veltadex.fanta.feature.bigbang.api.model;

import java.util.ArrayList;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Word segmentation ("big bang"): posts a text and answers its sentences split into words.
 */
public interface BigBangApi {

    @POST("bigbang")
    Observable<ArrayList<BigBangItem>> request(@Header("Content-Type") String contentType,
                                               @Header("Accept") String accept,
                                               @Header("Authorization") String token,
                                               @Body String text);
}
