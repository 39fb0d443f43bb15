/*
 * Builds the share content for a class page and passes it to the share dialog. It makes one
 * ShareInfo each for a WeChat friend, the timeline and Weibo, taking the class name, teacher
 * nickname, avatar and subtitle from the Course2. A single instance is created lazily and reached
 * through getInstance. The teacher lookups return null instead of throwing when reading the
 * account fails.
 */
package com.veltadex.fanta.feature.smallclass.controller.share;

import android.support.annotation.NonNull;

import com.veltadex.api.model.Course2;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

import java.util.Locale;

/**
 * 小班课分享助手
 */
public final class ClassShareController {

    /**
     * The holder class loads on the first getInstance call, so the JVM creates the instance once
     * and lazily, with no explicit locking.
     */
    private static final class InstanceHolder {
        private static final ClassShareController INSTANCE = new ClassShareController();
    }

    public static ClassShareController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ClassShareController() {
    }

    public void shareClassPage(
            @NonNull final String classId,
            @NonNull final Course2 course,
            final ReferrerTracker tracker) {

        //弹窗内容处理
        final String classUrl = "http://share.example/class/" + classId;
        final String baseUrl = buildUrl("/class/" + classId);
        String teacherName = getTeacherName(course) + "@示例课堂";

        //微信
        String title1 = getClassTitle(course) + "-" + teacherName;
        // The friend entry puts the subtitle, cut to 26 characters, in its url field and puts the
        // link in its text field.
        String url1 = truncateSummary(course, 26);
        // utm_source is joined with & if the URL already has a query and with ? otherwise; this
        // classUrl has no ?, so ? is used.
        String txt1 = classUrl + (classUrl.contains("?") ? "&" : "?") + "utm_source=app_weixin";
        //时间线
        String title2 = getClassTitle(course) + "-" + teacherName;
        // The timeline entry repeats its title in the url field.
        String url2 = title2;
        String txt2 = classUrl + (classUrl.contains("?") ? "&" : "?") + "utm_source=app_timeline";
        //微博
        String title = "和我一起加入@" + getTeacherName(course) + " 的《" + getClassTitle(course);
        // Integer.MAX_VALUE means the subtitle is never cut for Weibo.
        String url = "》--" + truncateSummary(course, Integer.MAX_VALUE);
        String text = "来自#示例课堂# @示例课堂";
        String txt = baseUrl + (baseUrl.contains("?") ? "&" : "?") + "utm_source=app_weibo";

        ShareInfo shareInfoTimeline = new ShareInfo();
        shareInfoTimeline.setTitle(title2);
        shareInfoTimeline.setUrl(url2);
        shareInfoTimeline.setDescription(getTeacherId(course));
        shareInfoTimeline.setText(txt2);

        ShareInfo shareInfoWeixin = new ShareInfo();
        shareInfoWeixin.setTitle(title1);
        shareInfoWeixin.setUrl(url1);
        shareInfoWeixin.setDescription(getTeacherId(course));
        shareInfoWeixin.setText(txt1);

        ShareInfo shareInfoWeibo = new ShareInfo();
        // The Weibo entry is a single string made of the title, the subtitle part, the link, a
        // full stop and the tag text, and it is stored as the url.
        String shareContent = String.format(Locale.getDefault(), "%s%s%s。%s", title, url, txt, text);
        shareInfoWeibo.setUrl(shareContent);

        // The dialog receives the tracker and the three entries in the order friend, timeline,
        // Weibo, then posts an event tagged with this class's simple name.
        FDShareDialogFragment.newInstance()
                .setShareInfo(tracker)
                .setShareData(shareInfoWeixin, shareInfoTimeline, shareInfoWeibo)
                .postEvent(ClassShareController.class.getSimpleName());
    }

    private String buildUrl(String src) {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + src;
    }

    /**
     * Returns the teacher's avatar, which both WeChat entries use as their description; any
     * exception, such as a null account, gives null.
     */
    private String getTeacherId(@NonNull final Course2 course) {
        try {
            return course.getAccount().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    private String getTeacherName(@NonNull final Course2 course) {
        try {
            return course.getAccount().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the subtitle unchanged when it is null or not longer than maxLength; for example, a
     * 30-character subtitle with a limit of 26 gives its first 26 characters.
     */
    private String truncateSummary(@NonNull final Course2 course, final int maxLength) {
        String src = course.getSubtitle();
        return (src != null && src.length() > maxLength) ? src.substring(0, maxLength) : src;
    }

    private String getClassTitle(@NonNull final Course2 course) {
        return course.getName();
    }

}
