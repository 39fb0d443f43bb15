/*
 * Builds three share payloads for a course, one each for WeChat friends, WeChat timeline and
 * Weibo, and shows them in FDShareDialogFragment under the class's simple name as tag. The two
 * WeChat links join a fixed domain with "/coursera/<id>". The Weibo link uses the host from
 * OnlineConfigStore. Each link gets a utm_source parameter naming its channel. Course fields are
 * read through getters that catch any exception and fall back to an empty string, so a course
 * without an account still produces a dialog.
 */
package com.veltadex.fanta.feature.coursera.controller.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.veltadex.api.model2.Course;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

public final class CourseShareHelper {

    private static final class InstanceHolder {
        private static final CourseShareHelper INSTANCE = new CourseShareHelper();
    }

    private CourseShareHelper() {
    }

    public static CourseShareHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Example: course id "42" gives the short link "/coursera/42"; that link has no "?", so the
     * friend link ends in "?utm_source=app_weixin".
     */
    public void shareCourse(@NonNull final FragmentActivity activity,
                            @NonNull final Course course,
                            @NonNull final ReferrerTracker pageSource) {

        final ShareInfo commonShareInfo = new ShareInfo();
        final ShareInfo timelineShareInfo = new ShareInfo();
        final ShareInfo weiboShareInfo = new ShareInfo();

        // A null id is concatenated as the text "null" into every link.
        final String courseId = course.getId();
        final String fdUrlDomain = "http://share.example";
        final String courseShortLink = "/coursera" + "/" + courseId;
        final String shareUrl = buildShareUrl(courseShortLink);
        final String shareUrlAddDomain = fdUrlDomain + courseShortLink;

        // 标题
        final String commonTitle = getCourseTitle(course) + "-" + getCourseAuthor(course);
        final String timelineTitle = getCourseTitle(course) + "-" + getCourseAuthor(course);

        // 描述
        final String commonDesc = getCourseDescription(course);

        // 微博:
        final String weiboMessage = "和我一起学习@" + getCourseAuthor(course) + "的" + "《" + getCourseTitle(course) + "》-- " + getCourseDescription(course);

        //微信好友
        commonShareInfo.setTitle(commonTitle);
        commonShareInfo.setContent(commonDesc);
        commonShareInfo.setImageUrl(getCourseCover(course));
        // The "?" test picks "&" only when the base link already carries a query string.
        commonShareInfo.setUrl(shareUrlAddDomain + (shareUrlAddDomain.contains("?") ? "&" : "?")
                + "utm_source=app_weixin");

        //微信朋友圈:
        timelineShareInfo.setTitle(timelineTitle);
        timelineShareInfo.setContent(timelineTitle);
        timelineShareInfo.setImageUrl(getCourseCover(course));
        timelineShareInfo.setUrl(shareUrlAddDomain + (shareUrlAddDomain.contains("?") ? "&" : "?")
                + "utm_source=app_timeline");

        // 微博
        weiboShareInfo.setContent(weiboMessage);
        // For Weibo, the url string has a sign-off text appended after the query.
        weiboShareInfo.setUrl(
                shareUrl + (shareUrl.contains("?") ? "&" : "?") + "utm_source=app_weibo"
                        + " 。" + "分享自@示例应用");
        // No image is sent to Weibo, whereas both WeChat payloads use the author's image.
        weiboShareInfo.setImageUrl(null);

        final FDShareDialogFragment shareDialogFragment = FDShareDialogFragment.newInstance();

        shareDialogFragment.setPageSource(pageSource).setShareInfos(commonShareInfo, timelineShareInfo, weiboShareInfo)
                .show(CourseShareHelper.class.getSimpleName());
    }

    private String buildShareUrl(final String shortLink) {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + shortLink;
    }

    /**
     * A thrown exception yields "", but a null name is returned as it is.
     */
    private String getCourseTitle(final Course course) {
        String title = "";
        try {
            title = course.getName();
        } catch (Exception ignored) {

        }
        return title;
    }

    private String getCourseDescription(final Course course) {
        String description = "";
        try {
            description = course.getSubtitle();
        } catch (Exception ignored) {

        }
        return description;
    }

    private String getCourseAuthor(final Course course) {
        String authorName = "";
        try {
            authorName = course.getAccount().getName();
        } catch (Exception ignored) {

        }
        return authorName;
    }


    /**
     * The cover is the author account's image; a course with no account yields "".
     */
    private String getCourseCover(final Course course) {
        String authorAvatar = "";
        try {
            authorAvatar = course.getAccount().getImage();
        } catch (Exception ignored) {

        }
        return authorAvatar;
    }
}
