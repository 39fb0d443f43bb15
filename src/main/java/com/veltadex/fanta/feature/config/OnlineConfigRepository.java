/*
 * Fetches the online config board through ConfigService on the IO scheduler and reduces it first
 * to a list, then to its first entry. fetchFirstOnlineConfig builds on fetchOnlineConfigList, so
 * both share the same request and threading.
 */
package com.veltadex.fanta.feature.config;

import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.OnlineConfig;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

public final class OnlineConfigRepository {

    public static Observable<List<OnlineConfig>> fetchOnlineConfigList() {
        return ApiClient.getInstance().createService(ConfigService.class).fetchOnlineConfig()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<BoardData<OnlineConfig>, List<OnlineConfig>>() {
                    @Override
                    public List<OnlineConfig> call(BoardData<OnlineConfig> data) {
                        // A null body yields a null list rather than an error, and the downstream
                        // map must handle that.
                        return data != null ? data.getDataList() : null;
                    }
                });
    }

    public static Observable<OnlineConfig> fetchFirstOnlineConfig() {
        return fetchOnlineConfigList().map(new Func1<List<OnlineConfig>, OnlineConfig>() {
            @Override
            public OnlineConfig call(List<OnlineConfig> entryList) {
                // When ListUtils.isEmpty reports the list as empty, null is emitted; otherwise
                // only the element at index 0 is kept.
                if (!ListUtils.isEmpty(entryList)) {
                    return entryList.get(0);
                }
                return null;
            }
        });
    }

}
