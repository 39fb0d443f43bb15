/*
 * Fetches the novice banner as one ShareCard through an authorized Retrofit GET, paged only by
 * page and per_page.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.ShareCard;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface NoviceService {

//    novice



    @GET("novice/banner")
    rx.Observable<ShareCard> getNoviceBanners(@Header("Authorization") String authorization, @Query("page") Integer page, @Query("per_page") Integer perPage);

}
