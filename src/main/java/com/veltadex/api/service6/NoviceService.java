/*
 * Retrofit interface that fetches one page of novice items as a list.
 */
package com.veltadex.api.service6;

import com.veltadex.api.model7.NoviceItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

import rx.Observable;

public interface NoviceService {
    /**
     * Retrofit drops a query parameter whose value is null, so passing null for page or per_page
     * sends the request without that parameter.
     */
    @GET("novices")
    Observable<List<NoviceItem>> getNovices(
            @Header("Authorization") String authorization,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage
    );
}
