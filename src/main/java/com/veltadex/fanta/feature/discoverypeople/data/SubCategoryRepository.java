package com.veltadex.fanta.feature.discoverypeople.data;

import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.SubCategory;

import java.util.List;

import rx.b.g;
import rx.d_2;

/**
 * 子频道仓库
 */
public final class SubCategoryRepository {

    /**
     * 加载子频道
     *
     * @return 列表
     */
    public static d_2<List<SubCategory>> fetchSubCategories() {
        // A new service is created from the shared client on every call.
        return ApiClient
                .getInstance()
                .createService(SubCategoryApi.class)
                .fetchSubCategories()
                .b(rx.f.a_2.c())
                .a(rx.a.b.a_2.a())
                .d(new g<BoardData<SubCategory>, List<SubCategory>>() {
                    @Override
                    public List<SubCategory> a(BoardData<SubCategory> subCategoryBoardData) {
                        // Unwraps the board so callers get only the list. No null or empty check
                        // is done here.
                        return subCategoryBoardData.getDataList();
                    }
                });
    }

}
