/*
 * Declares the Retrofit GET call for boards/new_category, whose body arrives as an RxJava
 * Observable of BoardData wrapping Category entries.
 */
package com.veltadex.fanta.feature.category.api;

import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.Category;

import retrofit2.http.GET;

import rx.Observable;

interface CategoryService {

    /**
     * 获取分类
     */
    @GET("boards/new_category")
    Observable<BoardData<Category>> getNewCategories();

}
