/*
 * Loads the category board by passing the call straight to CategoryRepository.fetchCategories and
 * returning its observable unchanged.
 */
package com.veltadex.fanta.feature.tag.data;

import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.feature.category.api.CategoryRepository;

import java.util.List;

import rx.Observable;

/**
 * Loads the category board shown above the tags.
 */
public final class CategoryLoader {

    /**
     * Private because the class only offers a static method.
     */
    private CategoryLoader() {
    }

    public static Observable<List<Category>> loadCategories() {
        return CategoryRepository.fetchCategories();
    }
}
