/*
 * Requests the sub-category list through the shared API client and unwraps the board payload into
 * a plain list that reaches callers on the Android main thread.
 */
package com.veltadex.fanta.feature.discoverypeople.data;

import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.SubCategory;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;

/**
 * 子频道仓库
 */
public final class SubCategoryRepository {

    /**
     * 加载子频道
     *
     * @return 列表
     */
    public static Observable<List<SubCategory>> fetchSubCategories() {
        // The request runs on the IO scheduler. Because observeOn comes before map, both the
        // unwrapping and every subscriber run on the main thread.
        return ApiClient
                .getInstance()
                .createService(SubCategoryApi.class)
                .fetchSubCategories()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Func1<BoardData<SubCategory>, List<SubCategory>>() {
                    @Override
                    public List<SubCategory> call(BoardData<SubCategory> subCategoryBoardData) {
                        return subCategoryBoardData.getDataList();
                    }
                });
    }

}
