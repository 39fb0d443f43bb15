package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.Article2;
import com.veltadex.api.model.ArticleSummary;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * “文章”相关接口
 */
public interface ArticleService {

  /**
   * 专栏文章列表
   */
  @GET("columns/{id}/articles")
  rx.Observable<List<ArticleSummary>> listColumnArticles(@Header("Authorization") String authorization, @Path("id") String id, @Query("key") String key, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 获取文章详情
   */
  @GET("articles/{id}")
  rx.Observable<Article2> getArticle(@Header("Authorization") String authorization, @Path("id") String id, @Query("key") String key);
  
}
