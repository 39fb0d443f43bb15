/*
 * Gson maps the JSON keys page_id and choose_course onto pageId and chooseCourse.
 */
package com.veltadex.fanta.feature.smallclass.model2

import com.google.gson.annotations.SerializedName

class PageChoice(@SerializedName("page_id") val pageId: Int,
                       @SerializedName("choose_course") val chooseCourse: Boolean)
