/*
 * Retrofit calls for tags: the public tag list, the verified tag categories, one tag by id and the
 * accounts under a tag. Only listTags goes without an Authorization header.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.Category2;
import com.veltadex.api.model6.CategoryDetail;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.model6.Tag;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface TagService {

//    tag



    @GET("tags")
    rx.Observable<List<Category2>> listTags();

    @GET("verify/tags")
    rx.Observable<List<CategoryDetail>> listVerifiedTags(@Header("Authorization") String authorization);

    @GET("tags/{id}")
    rx.Observable<Tag> getTag(@Header("Authorization") String authorization, @Path("id") Integer id);

    /**
     * A null id fails when Retrofit builds the request, because path values must be non-null.
     */
    @GET("tags/{id}/accounts")
    rx.Observable<List<ExpertSummary>> listTagAccounts(@Header("Authorization") String authorization, @Path("id") Integer id, @Query("offset") Integer offset, @Query("limit") Integer limit, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * Sends the same authorized GET of verify/tags as listVerifiedTags.
     */
    @GET("verify/tags")
    rx.Observable<List<CategoryDetail>> getCategories(@Header("Authorization") String authorization);
}
