/*
 * Retrofit interface with two GET endpoints that each return an RxJava list: profession
 * categories, sent with an Authorization header, and tags, sent without one.
 */
package com.veltadex.api.fanta.service;

import com.veltadex.api.fanta.model.ProfessionCategory;
import com.veltadex.api.model4.Tag;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface CategoryListRequest {

    @GET("profession_categories")
    rx.Observable<List<ProfessionCategory>> params(@Header("Authorization") String authorization);

    @GET("tags")
    rx.Observable<List<Tag>> getTags();
}
