/*
 * Wraps the two network calls of the recommended-respondent flow: the tag list from the feed
 * endpoint, unwrapped to its values list, and the respondents recommended for a set of tag ids.
 * Both subscribe on the IO scheduler, so callers must switch to the main thread before touching
 * views.
 */
package com.veltadex.fanta.feature.recommendedrespondent.api.service;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.api.service5.AccountService;
import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.common.model.custom.RecommendedTag;
import com.veltadex.fanta.common.model.custom.RecommendedTagModel;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public final class RecommendedRespondentApi {

    public static Observable<List<RecommendedTag>> fetchRecommendedTags() {
        return ApiClient.getInstance()
                .createService(FeedListService.class)
                .fetchFeedList()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<RecommendedTagModel, List<RecommendedTag>>() {
                    @Override
                    public List<RecommendedTag> call(RecommendedTagModel recommendedTagModel) {
                        // The values list is emitted as the model returns it, with no null check,
                        // so a null list reaches the subscriber.
                        return recommendedTagModel.getValues();
                    }
                });
    }

    /**
     * Uses the header client rather than ApiClient; only the tag ids are passed and the other five
     * arguments are null.
     */
    public static Observable<List<ExpertSummary>> fetchRecommendedRespondents(List<Integer> tagIds) {
        return HeaderRetrofitClient.getInstance()
                .createService(AccountService.class)
                .listRecommendedRespondents(null, tagIds, null, null, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }
}
