/*
 * Banner list call that sends no Authorization header. It filters by platform, type and position
 * and pages with page and per_page, and Retrofit omits null arguments.
 */
package com.veltadex.api.banner.service;

import com.veltadex.api.client.model.BannerItem;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BannerService {

    @GET("banners")
    rx.Observable<List<BannerItem>> getBanners(@Query("platform") String platform, @Query("type") String type, @Query("position") String position, @Query("page") Integer page, @Query("per_page") Integer perPage);
}
