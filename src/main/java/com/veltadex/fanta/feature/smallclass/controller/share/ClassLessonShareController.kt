/*
 * Builds and opens the share dialog of a lesson. One lazily created instance keeps three ShareInfo
 * objects, one per channel. Each shareLesson call overwrites their fields from the lesson, the
 * class, the signed-in account and the online weibo host, then posts an FDShareDialogFragment with
 * them. The dialog title depends on whether the class is paid.
 */
package com.veltadex.fanta.feature.smallclass.controller.share

import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.format.ShareInfo
import com.veltadex.fanta.feature.common.format.storage.AccountHelper
import com.veltadex.fanta.feature.config.OnlineConfigStore
import com.veltadex.openapi.fantaclassv1.model.ClassDetail
import com.veltadex.openapi.fantaclassv1.model.Lesson

/**
 * 课时详情页的分享
 */
class ClassLessonShareController private constructor() {

    /**
     * These objects are reused across calls, so a field that shareLesson does not set keeps
     * whatever earlier code put there.
     */
    private val weixinData = ShareInfo()
    private val timelineData = ShareInfo()
    private val weiboData = ShareInfo()

    companion object {
        // by lazy defaults to synchronized creation, so concurrent first calls get one instance.
        private val INSTANCE: ClassLessonShareController by lazy { ClassLessonShareController() }

        @JvmStatic
        fun getLazyInstance(): ClassLessonShareController = INSTANCE
    }

    fun shareLesson(lesson: Lesson?, classDetail: ClassDetail?, saAppViewScreenHelper: ReferrerTracker) {
        // Kotlin writes a null id into the template as the text null, so a missing class or lesson
        // still yields a link.
        val shareUrl = "http://portal.example/class/${classDetail?.id}/lesson/${lesson?.id}"
        val shareHostUrl = "http://${OnlineConfigStore.getWeiboShareHost()}/class/${classDetail?.id}/lesson/${lesson?.id}"
        val shareContent = "免费阅读${lesson?.title}"
        // With no signed-in account or no nickname, the name part is empty.
        val shareDescription = "好友${AccountHelper.getInstance().account?.nickname ?: ""}请你免费阅读啦！示例学堂《${classDetail?.name}》精彩文章为你独家呈现！"

        weixinData.title = lesson?.title
        weixinData.url = shareDescription
        weixinData.text = buildShareUrl(shareUrl, "app_weixin")

        timelineData.title = shareContent
        timelineData.url = shareContent
        timelineData.text = buildShareUrl(shareUrl, "app_timeline")

        weiboData.url = "#示例学堂#${lesson?.title}~更多精彩内容尽在示例学堂《${classDetail?.name}》(分享自@示例学堂)"
        weiboData.text = buildShareUrl(shareHostUrl, "app_weibo")

        FDShareDialogFragment.newInstance()
                .setShareInfo(saAppViewScreenHelper)
                .setTitle(if (classDetail?.isPaid == true) "请朋友读" else "分享到")
                .setShareData(weixinData, timelineData, weiboData)
                .postEvent("课程分享")
    }

    /**
     * Adds ? when the link has no query yet, otherwise &. Example: a link without a query and
     * app_weixin ends in ?utm_source=app_weixin&from_userID= followed by the user id.
     */
    private fun buildShareUrl(url: String, utm: String): String {
        return url + (if (url.contains("?")) "&" else "?") +
                "utm_source=$utm" +
                "&from_userID=${AccountHelper.getInstance().userId}"
    }
}
