/*
 * Extends a fixed Pair of Article and Course2 into a Triple by appending each incoming Course2 as
 * the third element. The Pair's two values keep their order.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import com.veltadex.api.model.Article
import com.veltadex.api.model.Course2
import com.veltadex.fanta.common.model.Pair
import com.veltadex.fanta.common.model.Triple
import rx.functions.Func1

/**
 * 将 [Pair] 与结果组成 [Triple]
 */
internal class TripleFromPairFunc(private val pair: Pair<Article, Course2>)
: Func1<Course2, Triple<Article, Course2, Course2>> {

    override fun call(course2: Course2): Triple<Article, Course2, Course2> {
        return Triple(pair.first(), pair.second(), course2)
    }
}
