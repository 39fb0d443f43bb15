/*
 * Retrofit GET of home page entries filtered by platform, type and version, paged with page and
 * per_page. Null query values are left out, and no Authorization header is sent.
 */
package com.veltadex.api.homepage.api;

import com.veltadex.api.homepage.model.HomepageEntry;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public interface HomepageApi {

    @GET("homepage/entries")
    Observable<List<HomepageEntry>> getEntries(@Query("platform") String platform,
            @Query("type") String type,
            @Query("version") String version,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage);
}
