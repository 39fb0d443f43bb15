/*
 * Pairs a filter id string with one AnswerComment; both are read-only.
 */
package com.veltadex.fanta.feature.smallclass.model2

import com.veltadex.api.model.AnswerComment

class FilterComment(val filterId: String, val comment: AnswerComment)
