/*
 * Pairs each incoming Course2 with one Article fixed at construction, so every emitted Pair has
 * the same first element.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import com.veltadex.api.model.Article
import com.veltadex.api.model.Course2
import com.veltadex.fanta.common.model.Pair
import rx.functions.Func1

/**
 * 将固定的 [Article] 与结果组成 [Pair]
 */
internal class PairWithFirstFunc(private val article: Article)
: Func1<Course2, Pair<Article, Course2>> {

    override fun call(course2: Course2): Pair<Article, Course2> {
        return Pair(article, course2)
    }
}
