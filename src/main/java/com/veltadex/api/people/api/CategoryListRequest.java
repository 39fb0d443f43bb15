/*
 * Retrofit interface that lists the talents of a tag and emits a list of TalentItem.
 */
package com.veltadex.api.people.api;

import com.veltadex.api.people.model.TalentItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface CategoryListRequest {

    /**
     * The id fills the path, so id 5 gives tags/5/talents; Retrofit drops each of offset, limit,
     * page and per_page when it is null.
     */
    @GET("tags/{id}/talents")
    Observable<List<TalentItem>> getCategoryTalents(@Header("Authorization") String authorization,
            @Path("id") Integer id,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}
