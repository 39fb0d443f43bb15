package com.veltadex.fanta.feature.category.api;

import com.veltadex.api.client.ApiClient;
import com.veltadex.fanta.common.model.custom.BoardData;
import com.veltadex.fanta.common.model.custom.Category;

import java.util.List;

import rx.b.g;
import rx.d_2;

public final class CategoryRepository {

    /**
     * Requests the category board and passes on only its data list, dropping the rest of the
     * board.
     */
    public static d_2<List<Category>> fetchCategories() {
        return ApiClient.getInstance()
                .createService(CategoryService.class)
                .getNewCategories()

                .b(rx.f.a_2.c())
                .d(new g<BoardData<Category>, List<Category>>() {
                    @Override
                    public List<Category> a(final BoardData<Category> boardData) {
                        return boardData.getDataList();
                    }
                });
    }
}
