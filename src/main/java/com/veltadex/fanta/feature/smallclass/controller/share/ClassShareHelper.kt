/*
 * Builds share payloads for a course's blackboard posts, lessons and exercise replies, then opens
 * the share dialog with them. Each public method fills the singleton's text fields and three
 * ShareInfo holders for WeChat, WeChat moments and Weibo. It then creates an
 * FDShareDialogFragment, passes it the tracker, a title and the three holders, and posts a named
 * event. Blackboard and lesson links go through buildShareUrl to gain tracking parameters, while
 * exercise links are used exactly as built. Nothing is reset between calls, so each call
 * overwrites what the previous one wrote.
 */
package com.veltadex.fanta.feature.smallclass.controller.share

import com.veltadex.api.model.Article
import com.veltadex.api.model.Article2
import com.veltadex.api.model.Course2
import com.veltadex.api.model.ExerciseComment
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.common.format.ShareInfo
import com.veltadex.fanta.feature.common.format.storage.AccountHelper
import com.veltadex.fanta.feature.config.OnlineConfigStore

/**
 * @desc 课程的分享信息类
 */
class ClassShareHelper private constructor() {

    // 分享的标题，内容，链接, 微博分享内容
    private var shareTitle: String? = null
    /**
     * Scratch values for the current share. They are set at the start of each method and read only
     * within that same call.
     */
    private var shareDescription: String? = null
    private var shareContent: String? = null
    private var weiboContent: String? = null
    private var shareUrl: String? = null
    private var shareHostUrl:String? = null


    /**
     * The same three holders are refilled on every call and handed to every dialog created,
     * instead of fresh objects being built per share.
     */
    private val weixinData = ShareInfo()
    private val timelineData = ShareInfo()
    private val weiboData = ShareInfo()

    companion object {
        // Built on first access through lazy, which is synchronized by default. Java callers read
        // it as a static field.
        @JvmStatic
        val INSTANCE: ClassShareHelper by lazy { ClassShareHelper()}
    }

    // 分享板书
    fun shareBlackboard(blackboard: Article2?, course: Course2?,
                         saAppViewScreenHelper: ReferrerTracker) {
        // A null course or blackboard is interpolated as the text null, giving a path such as
        // /class/null/blackboard/5.
        shareUrl = "http://portal.example/class/${course?.id}/blackboard/${blackboard?.id}"
        // Weibo links use the host from the online config, while the two WeChat channels use the
        // fixed portal host.
        shareHostUrl = "http://${OnlineConfigStore.getWeiboShareHost()}/class/${course?.id}/blackboard/${blackboard?.id}"
        // toString on a null title yields the string null rather than throwing.
        shareContent = blackboard?.title.toString()
        shareTitle = shareContent
        shareDescription = "来自《${course?.name}》"

        weiboContent = "#示例学堂#${blackboard?.title}~更多精彩内容尽在示例学堂《${course?.name}》(分享自@示例学堂)"
        weixinData.title = shareTitle
        // WeChat gets the title in title, the course line in url, the author avatar in description
        // and the tracked link in text. The moments block below puts shareContent in both title
        // and url.
        weixinData.url = shareDescription
        weixinData.description = course?.account?.avatar
        weixinData.text = buildShareUrl(shareUrl, "app_weixin", blackboard?.shareKey)

        // 朋友圈特殊处理，不显示描述
        timelineData.title = shareContent
        timelineData.url = shareContent
        timelineData.description = course?.account?.avatar
        timelineData.text = buildShareUrl(shareUrl, "app_timeline", blackboard?.shareKey)

        weiboData.url = weiboContent
        weiboData.text = buildShareUrl(shareHostUrl, "app_weibo", blackboard?.shareKey)

        // Dialog title: a subscribed free course gives 请朋友读, a subscribed paid course offers ten
        // free reads, and an unsubscribed or null course gives 分享到.
        FDShareDialogFragment.newInstance()
                .setShareInfo(saAppViewScreenHelper)
                .setTitle(
                        if (course?.isSubscribed == true) {
                            if (course?.isFree == true) {
                                "请朋友读"
                            } else {
                                "您可以请10个好友免费读"
                            }
                        } else "分享到"
                )
                .setShareData(weixinData, timelineData, weiboData)
                .postEvent("文章分享")
    }


    // 分享课程
    fun shareLesson(lesson: Article?, course: Course2?, saAppViewScreenHelper: ReferrerTracker) {
        shareUrl = "http://portal.example/class/${course?.id}/lesson/${lesson?.id}"
        shareHostUrl = "http://${OnlineConfigStore.getWeiboShareHost()}/class/${course?.id}/lesson/${lesson?.id}"
        shareContent = "免费阅读${lesson?.title}"
        shareTitle = lesson?.title.toString()
        // A missing account or nickname leaves the name empty instead of printing null.
        shareDescription = "好友${AccountHelper.getInstance().account?.nickname ?: ""}请你免费阅读啦！示例学堂《${course?.name}》精彩文章为你独家呈现！"
        weiboContent = "#示例学堂#${lesson?.title}~更多精彩内容尽在示例学堂《${course?.name}》(分享自@示例学堂)"
        weixinData.title = shareTitle
        weixinData.url = shareDescription
        weixinData.description = course?.account?.avatar
        weixinData.text = buildShareUrl(shareUrl, "app_weixin", lesson?.shareKey)

        // 朋友圈特殊处理，不显示描述
        timelineData.title = shareContent
        timelineData.url = shareContent
        timelineData.description = course?.account?.avatar
        timelineData.text = buildShareUrl(shareUrl, "app_timeline", lesson?.shareKey)

        weiboData.url = weiboContent
        weiboData.text = buildShareUrl(shareHostUrl, "app_weibo", lesson?.shareKey)

        FDShareDialogFragment.newInstance()
                .setShareInfo(saAppViewScreenHelper)
                .setTitle(
                        if (course?.isSubscribed == true) {
                            if (course?.isFree == true) {
                                "请朋友读"
                            } else {
                                "您可以请10个好友免费读"
                            }
                        } else "分享到"
                )
                .setShareData(weixinData, timelineData, weiboData)
                .postEvent("课程分享")
    }

    // 分享作业
    fun shareExercise(hasGoodReview: Boolean, course: Course2?, exerciseComment: ExerciseComment?, saAppViewScreenHelper: ReferrerTracker) {
        shareUrl = "http://portal.example/class/${course?.id}/exercises/${exerciseComment?.id}/detail"
        shareHostUrl = "http://${OnlineConfigStore.getWeiboShareHost()}/class/${course?.id}/exercises/${exerciseComment?.id}/detail"
        // With a good review the sentence names the reply order and the praise. Without one it
        // names the learned-day count and the reply order, for example 第3个作业.
        shareContent = if (hasGoodReview) {
            "我在${course?.name}，完成的第${exerciseComment?.exerciseReplyOrder}个作业获得了老师好评"
        } else {
            "我在${course?.name}学习${course?.learnedDaysCount}天，完成的第${exerciseComment?.exerciseReplyOrder}个作业"
        }
        shareTitle = shareContent
        shareDescription = "欢迎围观"
        // For exercises the Weibo text is the same sentence as the title, with no hashtag wrapper.
        weiboContent = shareTitle.toString()
        weixinData.title = shareTitle
        weixinData.url = shareDescription
        weixinData.description = course?.account?.avatar
        // Exercise links skip buildShareUrl, so they carry no utm_source, share_key or
        // from_userID.
        weixinData.text = shareUrl

        // 朋友圈特殊处理，不显示描述
        timelineData.title = shareContent
        timelineData.url = shareContent
        timelineData.description = course?.account?.avatar
        timelineData.text = shareUrl

        weiboData.url = weiboContent
        weiboData.text = shareHostUrl

        FDShareDialogFragment.newInstance()
                .setShareInfo(saAppViewScreenHelper)
                .setTitle("分享到")
                .setShareData(weixinData, timelineData, weiboData)
                .postEvent("作业分享")
    }

    // used to build share url
    private fun buildShareUrl(url: String?, utm: String, share_key: String?): String {
        // A URL that already has a query gets & and any other URL gets ?. For example,
        // /class/3/lesson/7 becomes
        // /class/3/lesson/7?utm_source=app_weixin&share_key=k&from_userID=42. A null key appears
        // as share_key=null.
        return url + (
                if (url?.contains("?") == true) "&" else "?"
                ) +
                "utm_source=$utm" +
                "&share_key=$share_key" +
                "&from_userID=${AccountHelper.getInstance().userId}"
    }
}
