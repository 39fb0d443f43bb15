/*
 * Retrofit GET of certificate/{id}. A null id fails the request, because Retrofit rejects null
 * path values.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.ColumnCertificate;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface CertificateService {

    @GET("certificate/{id}")
    rx.Observable<ColumnCertificate> getCertificate(@Header("Authorization") String authorization, @Path("id") String id);
}
