/*
 * Builds the open-ad request from the shared ApiClient and exposes it as RxJava streams.
 * fetchOpenAdList unwraps the board into its list, and fetchFirstOpenAd narrows that list to its
 * first entry.
 */
package com.veltadex.fanta.feature.openad.data;

import com.veltadex.api.common.ApiClient;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.OpenAd;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class OpenAdRepository {

    public static Observable<List<OpenAd>> fetchOpenAdList() {
        // The network call is subscribed on the io scheduler, while the mapping and delivery
        // happen on the Android main thread, so subscribers can touch views directly.
        return ApiClient
                .getInstance()
                .createService(OpenAdApi.class)
                .fetchOpenAds()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<BoardData<OpenAd>, List<OpenAd>>() {
                    @Override
                    public List<OpenAd> call(BoardData<OpenAd> boardData) {
                        return boardData.getDataList();
                    }
                });
    }

    public static Observable<OpenAd> fetchFirstOpenAd() {
        return fetchOpenAdList().map(new Func1<List<OpenAd>, OpenAd>() {
            @Override
            public OpenAd call(List<OpenAd> ads) {
                // A null or empty list maps to a null ad rather than an error, so subscribers
                // receive null and must handle it.
                if (null != ads && ads.size() > 0) {
                    return ads.get(0);
                } else {
                    return null;
                }
            }
        });
    }
}
