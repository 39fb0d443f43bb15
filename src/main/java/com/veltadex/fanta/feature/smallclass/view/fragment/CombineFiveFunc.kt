/*
 * Merges the results of five Rx sources with an Article and two Course2 values held in a Triple,
 * producing one eight-slot CombinedData. The Triple is fixed at construction, so every call reuses
 * the same three leading values and only the five arguments change.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import com.veltadex.api.model2.Course
import com.veltadex.coupon.api.model.PaidStatus
import com.veltadex.api.model.Article
import com.veltadex.api.model.Course2
import com.veltadex.api.model.ExerciseComment
import com.veltadex.api.model.MediaFile
import com.veltadex.api.model.Topic
import com.veltadex.fanta.common.model.CombinedData
import com.veltadex.fanta.common.model.Triple
import com.veltadex.fanta.feature.common.format.PagedResult
import rx.functions.Func5

/**
 * 将 [Triple] 与另外五个结果合并为 [CombinedData]
 */
internal class CombineFiveFunc(private val zipData3: Triple<Article, Course2, Course2>)
: Func5<Course, List<Topic>, PagedResult<ExerciseComment>, List<MediaFile>, PaidStatus, CombinedData<Article, Course2, Course2,
        Course, List<Topic>, PagedResult<ExerciseComment>, List<MediaFile>, PaidStatus>> {

    /**
     * The Triple's values fill the first three slots, then the five arguments follow in parameter
     * order: album, sections, learningData, remarks, paidStatus.
     */
    override fun call(album: Course, sections: List<Topic>,
                   learningData: PagedResult<ExerciseComment>, remarks: List<MediaFile>,
                   paidStatus: PaidStatus): CombinedData<Article, Course2, Course2, Course,
            List<Topic>, PagedResult<ExerciseComment>, List<MediaFile>, PaidStatus> {
        // first(), second() and third() keep the Triple's own order, so an Article always leads
        // the result.
        return CombinedData(
                zipData3.first(), zipData3.second(), zipData3.third(),
                album, sections, learningData, remarks, paidStatus)
    }
}
