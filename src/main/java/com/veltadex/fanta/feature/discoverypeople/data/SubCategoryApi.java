/*
 * Declares the Retrofit endpoint that fetches sub-categories as an RxJava Observable of board
 * data.
 */
package com.veltadex.fanta.feature.discoverypeople.data;

import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.SubCategory;

import retrofit2.http.GET;

import rx.Observable;

interface SubCategoryApi {

    @GET(value = "boards/sub_category")
    Observable<BoardData<SubCategory>> fetchSubCategories();

}
