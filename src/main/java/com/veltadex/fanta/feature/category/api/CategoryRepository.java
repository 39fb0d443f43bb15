/*
 * Fetches categories from the server: it builds the Retrofit service through the shared ApiClient,
 * runs the request on the RxJava io scheduler, and unwraps the BoardData response into its plain
 * data list.
 */
package com.veltadex.fanta.feature.category.api;

import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.Category;

import java.util.List;

import rx.functions.Func1;
import rx.Observable;
import rx.schedulers.Schedulers;

public final class CategoryRepository {

    public static Observable<List<Category>> fetchCategories() {
        return ApiClient.getInstance()
                .createService(CategoryService.class)
                .getNewCategories()

                .subscribeOn(Schedulers.io())
                .map(new Func1<BoardData<Category>, List<Category>>() {
                    @Override
                    public List<Category> call(final BoardData<Category> boardData) {
                        return boardData.getDataList();
                    }
                });
    }
}
