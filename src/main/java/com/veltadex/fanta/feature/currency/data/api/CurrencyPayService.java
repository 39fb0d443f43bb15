package com.veltadex.fanta.feature.currency.data.api;

import com.veltadex.api.currency.CurrencyApiClient;
import com.veltadex.api.fanta.model.ActionResult;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 分币支付
 */
public final class CurrencyPayService {

    interface PayApi {

        @POST("questions/{id}/visit")
        Observable<ActionResult> payForVisit(@Header("Authorization") String authorization, @Path("id") String questionId);
    }

    private CurrencyPayService() {
    }

    /**
     * Pays for listening to a question with the currency balance. The request runs on the io
     * scheduler; a failed payment arrives as an error or as a result whose ok is not true.
     */
    public static Observable<ActionResult> payForVisit(String questionId) {
        return CurrencyApiClient.getInstance()
                .createService(PayApi.class)
                .payForVisit(null, questionId)
                .subscribeOn(Schedulers.io());
    }
}
