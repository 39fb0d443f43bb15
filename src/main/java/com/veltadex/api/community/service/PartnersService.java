package com.veltadex.api.community.service;

import com.veltadex.api.community.model.Partner;
import java.util.List;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PartnersService {

    @GET("partners/{columnId}")
    rx.Observable<List<Partner>> getPartners(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("param2") String param2, @Query("param3") String param3, @Query("param4") String param4, @Query("total") Integer total, @Query("param6") Integer param6);
}
