package com.veltadex.api.banner.service;

import com.veltadex.api.client.model.BannerItem;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BannerService {

    @GET("banners")
    rx.Observable<List<BannerItem>> getBanners(@Query("param0") String param0, @Query("param1") String param1, @Query("param2") String param2, @Query("value_of") String valueOf, @Query("value_of2") String valueOf2);
}
