/*
 * Retrofit endpoint that fetches one wtag by key, sends no auth header, and decodes the response
 * as a TagDetail.
 */
package com.veltadex.api.recourse.service;

import com.veltadex.api.recourse.model.TagDetail;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

public interface TagDetailService {

    @GET("wtags/{key}")
    Observable<TagDetail> getTagDetail(@Path("key") String key);
}
