/*
 * Retrofit declaration of the search suggestion call: the query text goes in q, URL-encoded by
 * Retrofit, offset and limit are always sent, and no Authorization header is attached.
 */
package com.veltadex.sdk.suggest.api;

import com.veltadex.sdk.suggest.model.WordSuggestion;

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

public interface SuggestService {

    @GET("search/suggestions")
    Observable<List<WordSuggestion>> suggest(@Query("q") String query, @Query("offset") int offset,
                                             @Query("limit") int limit);
}
