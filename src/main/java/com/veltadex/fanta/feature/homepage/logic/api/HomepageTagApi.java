/*
 * Declares one Retrofit GET of the homepage tags board, which returns an RxJava Observable of
 * BoardData holding HomepageTag items.
 */
package com.veltadex.fanta.feature.homepage.logic.api;

import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.feature.homepage.logic.HomepageTag;

import retrofit2.http.GET;

import rx.Observable;

public interface HomepageTagApi {

    @GET("boards/app_home_tags")
    Observable<BoardData<HomepageTag>> fetchTags();

}
