package com.veltadex.api.client.service;

import com.veltadex.api.client.model.BannerItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 横幅
 */
public interface BannerService {
  /**
   * 横幅列表
   */
  @GET("banners")
  rx.Observable<List<BannerItem>> listBanners(
          @Query("platform") String platform,
          @Query("limit") Integer limit,
          @Query("offset") Integer offset,
          @Query("page") Integer page,
          @Query("per_page") Integer perPage
  );
}
