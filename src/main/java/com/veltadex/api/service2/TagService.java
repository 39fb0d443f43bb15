/*
 * Retrofit interface that fetches one Tag with its settings by id, without an Authorization
 * header.
 */
package com.veltadex.api.service2;

import com.veltadex.api.model3.Tag;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface TagService {

    @GET("tags/{id}")
    Observable<Tag> getTag(@Path("id") String tagId);

}
