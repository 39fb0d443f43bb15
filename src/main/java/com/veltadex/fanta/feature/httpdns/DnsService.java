/*
 * Declares the HTTP DNS query: a GET on d with ttl=1 fixed and the hostname as dn, returned as a
 * raw body.
 */
package com.veltadex.fanta.feature.httpdns;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface DnsService {

    @GET("d?ttl=1")
    Call<ResponseBody> queryDomain(@Query("dn") String hostname);

}
