/*
 * Builds share content for a question summary or for one answer on the small-class study page, and
 * shows it in the share dialog. Each public method builds three ShareInfo entries, for a WeChat
 * friend, the timeline and Weibo, and returns without showing anything when a needed Account is
 * null. Links point to the question path, or the answer path, on the configured Weibo share host,
 * with a utm_source tag for each target. Summaries come from buildSummary, which picks a post's
 * text, strips HTML tags and truncates it.
 */
package com.veltadex.fanta.feature.smallclass.controller.share;

import android.support.annotation.NonNull;

import com.veltadex.api.model.Account;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.Post;
import com.veltadex.api.model.QuestionDetail;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

import java.util.List;
import java.util.Locale;

/**
 * 小班课学习页面分享工具类
 */
public final class ShareHelper {

    /**
     * 分享问题总结
     */
    public static void shareClassSummary(
            @NonNull QuestionDetail questionDetail,
            @NonNull Course2 course,
            @NonNull List<Post> posts,
            @NonNull ReferrerTracker tracker) {

        // The question detail's id is the path segment of the share link.
        String teacher = questionDetail.getId();
        String question = questionDetail.getTitle();
        Account teacherAccount = course.getAccount();
        if (teacherAccount == null) {
            return;
        }
        String className = course.getName();
        String teacherUrl = teacherAccount.getAvatar();
        final String uriEnd = "/class/question/" + teacher + "?utm_source=";
        // The WeChat links use https, while the Weibo link built below uses http on the same host
        // and path.
        final String uriBase = "https://" + OnlineConfigStore.getWeiboShareHost() + uriEnd;

        //微博
        String text;
        final String weiboUrl = "http://" + OnlineConfigStore.getWeiboShareHost() + uriEnd + "app_weibo";
        // The Weibo text is one string with a summary of up to 50 characters, the link, and the
        // class name.
        String weiboTitle = String.format(Locale.getDefault(),
                "%s——%s%s...来自#示例课堂#《%s》@示例课堂",
                question, buildSummary(posts, 50), weiboUrl, className);
        text = weiboTitle;
        ShareInfo shareInfoWeibo = new ShareInfo();
        shareInfoWeibo.setUrl(text);

        //微信好友
        String title = question;
        String description = teacherUrl;
        String url;
        // The friend entry uses a shorter summary of up to 33 characters and stores it in the url
        // field.
        String summary = buildSummary(posts, 33);
        url = summary;
        text = uriBase + "app_weixin";
        ShareInfo shareInfoWeixin = new ShareInfo();
        shareInfoWeixin.setTitle(title);
        shareInfoWeixin.setUrl(url);
        shareInfoWeixin.setDescription(description);
        shareInfoWeixin.setText(text);

        //时间线
        title = String.format(Locale.getDefault(), "%s｜来自%s", question, className);
        url = title;
        text = uriBase + "app_timeline";
        ShareInfo shareInfoTimeline = new ShareInfo();
        shareInfoTimeline.setTitle(title);
        shareInfoTimeline.setUrl(url);
        shareInfoTimeline.setDescription(description);
        shareInfoTimeline.setText(text);

        //弹窗
        FDShareDialogFragment.newInstance()
                .setShareInfo(tracker)
                .setShareData(shareInfoWeixin, shareInfoTimeline, shareInfoWeibo)
                .postEvent(ShareHelper.class.getSimpleName());

    }

    /**
     * 分享回答
     */
    public static void shareAnswer(
            @NonNull QuestionDetail questionDetail,
            @NonNull Post post,
            @NonNull Course2 course,
            @NonNull ReferrerTracker tracker) {
        String teacher = questionDetail.getId();
        String question = questionDetail.getTitle();
        String uid = post.getId();

        String className = course.getName();
        Account userAccount = post.getAccount();
        Account teacherAccount = course.getAccount();
        // Both the answerer's and the teacher's accounts are needed: the nickname goes into every
        // title and the avatar into the descriptions.
        if (userAccount == null || teacherAccount == null) {
            return;
        }
        String nickname = userAccount.getNickname();
        String teacherUrl = teacherAccount.getAvatar();
        String uriEnd = "/class/question/" + teacher + "/answer/" + uid + "?utm_source=";
        String uriBase = "https://" + OnlineConfigStore.getWeiboShareHost() + uriEnd;

        //微博
        String text;
        String title;
        String url;
        final String weiboUrl = "http://" + OnlineConfigStore.getWeiboShareHost() + uriEnd + "app_weibo";
        String weiboTitle = question + "-回答者：" + nickname;
        title = weiboTitle;
        url = weiboUrl;
        text = title;
        ShareInfo shareInfoWeibo = new ShareInfo();
        // For Weibo the title text goes in the url field and the link goes in the text field, the
        // reverse of the WeChat entries.
        shareInfoWeibo.setUrl(text);
        shareInfoWeibo.setText(url);

        //微信好友
        title = question + "-回答者" + nickname;
        url = "来自：" + className;
        text = uriBase + "app_weixin";
        ShareInfo shareInfoWeixin = new ShareInfo();
        shareInfoWeixin.setTitle(title);
        shareInfoWeixin.setUrl(url);
        shareInfoWeixin.setDescription(teacherUrl);
        shareInfoWeixin.setText(text);

        //时间线
        title = question + "-回答者" + nickname;
        url = title;
        text = uriBase + "app_timeline";
        ShareInfo shareInfoTimeline = new ShareInfo();
        shareInfoTimeline.setTitle(title);
        shareInfoTimeline.setUrl(url);
        shareInfoTimeline.setDescription(teacherUrl);
        shareInfoTimeline.setText(text);

        //弹窗
        FDShareDialogFragment.newInstance()
                .setShareInfo(tracker)
                .setShareData(shareInfoWeixin, shareInfoTimeline, shareInfoWeibo)
                .postEvent(ShareHelper.class.getSimpleName());
    }

    /**
     * 清除html标签
     */
    private static String stripHtml(String content) {
        // A null input becomes an empty string, so the truncate step that follows never sees null
        // from here.
        if (content == null) return "";
        // The non-greedy pattern removes each tag separately, so "<p>Hi</p>" gives "Hi" and the
        // text between tags is kept.
        return content.replaceAll("<.*?>", "");
    }

    /**
     * 生成摘要
     *
     * @param posts    帖子列表
     * @param maxCount 摘要最大长度
     */
    private static String buildSummary(@NonNull List<Post> posts, final int maxCount) {
        String summary;
        // With no posts, a fixed prompt asking for help is used; with one post, its content is
        // used; with two or more, the more-liked of the first two is used.
        if (ListUtils.isEmpty(posts)) {
            summary = "请你来帮忙解答吧。";
        } else if (posts.size() == 1) {
            summary = posts.get(0).getContent();
        } else {
            summary = pickLatestContent(posts.get(0), posts.get(1));
        }
        // Tags are stripped before truncating, so maxCount counts visible characters and a cut
        // never lands inside a tag.
        return truncate(stripHtml(summary), maxCount);
    }

    /**
     * 截断到最大长度
     */
    private static String truncate(String src, final int maxLength) {
        return (src != null && src.length() > maxLength) ? src.substring(0, maxLength) : src;
    }

    /*
     * 选择点赞数更多的内容来展示
     * */
    private static String pickLatestContent(Post post1, Post post2) {
        // Returns null if either post is null; stripHtml then turns that into an empty summary.
        if (post1 == null || post2 == null) return null;
        int like1 = IntUtils.valueOrZero(post1.getLikingsCount());
        int like2 = IntUtils.valueOrZero(post2.getLikingsCount());
        // A null like count counts as zero and a tie keeps post1, so counts of 3 and 5 pick post2
        // and counts of 4 and 4 pick post1.
        return like2 > like1 ? post2.getContent() : post1.getContent();
    }
}
