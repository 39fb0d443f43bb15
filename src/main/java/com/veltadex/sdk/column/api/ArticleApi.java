/*
 * Retrofit interface reading one article and paging its replies, each call taking the caller's
 * Authorization value.
 */
package com.veltadex.sdk.column.api;

import com.veltadex.sdk.column.model.ArticleDetail;
import com.veltadex.sdk.column.model.ArticleReply;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ArticleApi {

    /**
     * share_key is optional: a null value drops the query.
     */
    @GET("articles/{article_id}")
    Observable<ArticleDetail> getArticle(@Header("Authorization") String authorization,
                                         @Path("article_id") String articleId, @Query("share_key") String shareKey);

    /**
     * offset is boxed and dropped when null, while limit is an int and is always sent with the
     * request.
     */
    @GET("articles/{article_id}/replies")
    Observable<List<ArticleReply>> getReplies(@Header("Authorization") String authorization,
                                              @Path("article_id") String articleId, @Query("order_by") String orderBy,
                                              @Query("order") String order, @Query("offset") Integer offset,
                                              @Query("limit") int limit);
}
