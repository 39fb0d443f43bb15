package com.veltadex.fanta.feature.config;

import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.OnlineConfig;

import java.util.List;

import rx.b.g;
import rx.d_2;

public final class OnlineConfigRepository {

    /**
     * Requests the online-config board and unwraps its entry list. A null response maps to a null
     * list.
     */
    public static d_2<List<OnlineConfig>> fetchOnlineConfigList() {
        return ApiClient.getInstance().createService(ConfigService.class).fetchOnlineConfig()
                .b(rx.f.a_2.c())
                .d(new g<BoardData<OnlineConfig>, List<OnlineConfig>>() {
                    @Override
                    public List<OnlineConfig> a(BoardData<OnlineConfig> data) {
                        return data != null ? data.getDataList() : null;
                    }
                });
    }

    /**
     * Only the first entry is used. An empty list yields null, which OnlineConfigStore does not
     * cache.
     */
    public static d_2<OnlineConfig> fetchFirstOnlineConfig() {
        return fetchOnlineConfigList().d(new g<List<OnlineConfig>, OnlineConfig>() {
            @Override
            public OnlineConfig a(List<OnlineConfig> entryList) {
                if (!ListUtils.isEmpty(entryList)) {
                    return entryList.get(0);
                }
                return null;
            }
        });
    }

}
