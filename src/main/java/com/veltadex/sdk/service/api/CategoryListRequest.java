/*
 * Retrofit declaration of one paged read: the items of a category, sent with the caller's
 * Authorization header and emitted as a list on an RxJava 1 Observable.
 */
package com.veltadex.sdk.service.api;

import com.veltadex.sdk.service.model.CategoryItem;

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

public interface CategoryListRequest {

    /**
     * offset is a boxed Integer, so passing null leaves it out of the query string, while limit is
     * a primitive int and is always sent.
     */
    @GET("categories/{category_id}/items")
    Observable<List<CategoryItem>> request(@Header("Authorization") String authorization,
                                           @Path("category_id") int categoryId, @Query("offset") Integer offset,
                                           @Query("limit") int limit, @Query("order_by") String orderBy,
                                           @Query("order") String order);
}
