package com.veltadex.fanta.feature.tag.repository;

import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.feature.category.api.CategoryRepository;

import java.util.List;

import rx.Observable;

/**
 * The tag categories of the discovery screens, read from the category board.
 */
public final class TagRepository {

    private TagRepository() {
    }

    public static Observable<List<Category>> load() {
        return CategoryRepository.fetchCategories();
    }
}
