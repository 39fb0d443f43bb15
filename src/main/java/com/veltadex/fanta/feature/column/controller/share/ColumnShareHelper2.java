/*
 * Builds the three share payloads (WeChat friend, WeChat timeline, Weibo) for a column, exercise,
 * question, answer or discussion topic, and hands them to a share dialog fragment that is posted
 * as an event. Each public method reads ids, titles and an avatar from its models. It derives an
 * https base link from the API client host plus a type path and an open utm_source key, and a
 * separate http Weibo link from the configured Weibo host. In the WeChat payloads the body text
 * goes into the url field, the link into the text field and the avatar into the description.
 * Private helpers strip tags, pick an answer excerpt and cap its length.
 */
package com.veltadex.fanta.feature.column.controller.share;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.UserAccount;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

import java.util.List;
import java.util.Locale;

/**
 * Holds only static methods and constants, so no state is kept between calls.
 */
public final class ColumnShareHelper2 {

    /**
     * Shares a whole column and returns without posting any dialog when the course has no account,
     * since both the nickname and the avatar come from it. The titles read as column name, dash,
     * nickname, then the app tag. Unlike the other methods, its Weibo payload carries the whole
     * post, link included, in its url field and leaves text empty.
     */
    public static void shareColumn(@NonNull FragmentActivity activity,
                                   @NonNull Course course, @NonNull ReferrerTracker shareData) {
        final String id = course.getId();
        final String name = course.getName();
        final String subtitle = course.getSubtitle();
        final UserAccount account = course.getAccount();

        if (account == null) return;

        final String nickname = account.getNickname();
        final String columnCompere = account.getAvatar();

        final String baseUrl = "https://" + HeaderRetrofitClient.getInstance().getHost() + "/column/" + id + "?utm_source=";

        final ShareInfo weixin = new ShareInfo();
        weixin.setTitle(name + "-" + nickname + "@示例应用");
        // The course subtitle is the friend card's body text.
        weixin.setUrl(subtitle);
        weixin.setDescription(columnCompere);
        weixin.setText(baseUrl + "app_weixin");

        final ShareInfo timeline = new ShareInfo();
        timeline.setTitle(name + "-" + nickname + "@示例应用");
        // The timeline card uses the same title string as its body text.
        timeline.setUrl(name + "-" + nickname + "@示例应用");
        timeline.setDescription(columnCompere);
        timeline.setText(baseUrl + "app_timeline");

        // The Weibo link uses plain http and a host from online config rather than the API host,
        // and carries a fixed app_weibo source.
        final String weibo = "http://" + OnlineConfigStore.getWeiboShareHost() + "/column/" + id + "?utm_source=app_weibo";
        // The post is: join text, nickname, the column name in 《》, a dash, the subtitle, then the
        // link with no separator, then the closing app tag; e.g. nickname N, name C and subtitle S
        // give 和我一起加入@N的《C》--S followed directly by the link.
        final StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append("和我一起加入@");
        contentBuilder.append(nickname).append("的");
        contentBuilder.append("《").append(name).append("》--");
        contentBuilder.append(subtitle);
        contentBuilder.append(weibo);
        contentBuilder.append("。来自#示例应用# @示例应用）");

        final ShareInfo weiboData = new ShareInfo();
        weiboData.setUrl(contentBuilder.toString());
        // Text stays empty here because the link is already inside the post body set above.
        weiboData.setText("");
        weiboData.setDescription(null);

        // The dialog is not shown through the activity; it is posted with this class's simple name
        // as its tag, and the payloads go in friend, timeline, Weibo order.
        FDShareDialogFragment.newInstance()
                .setShareInfo(shareData)
                .setShareData(weixin, timeline, weiboData)
                .postEvent(ColumnShareHelper2.class.getSimpleName());
    }

    /**
     * Shares one exercise lesson under the path column/exercise/<id>. The column's account
     * supplies the avatar, and a missing account aborts the share. The lesson's share content is
     * both the WeChat body and the Weibo excerpt, and only this method gives the dialog an
     * explicit title.
     */
    public static void shareExercise(@NonNull FragmentActivity activity, @NonNull CourseLesson courseLesson,
                                     @NonNull Course course, @NonNull ReferrerTracker shareData) {
        final String id = courseLesson.getId();
        final String title = courseLesson.getTitle();
        final String description = courseLesson.getShareContent();
        final UserAccount columnAccount = course.getAccount();
        if (columnAccount == null) return;

        final String columnCompere = columnAccount.getAvatar();
        final String columnTitle = course.getName();

        final String baseUrl = "https://" + HeaderRetrofitClient.getInstance().getHost() + "/column/" + "exercise" + "/" + id + "?utm_source=";

        final ShareInfo weixin = new ShareInfo();
        weixin.setTitle(title);
        weixin.setUrl(description);
        weixin.setDescription(columnCompere);
        weixin.setText(baseUrl + "app_weixin");

        final ShareInfo timeline = new ShareInfo();
        timeline.setTitle(title);
        timeline.setUrl(title);
        timeline.setDescription(columnCompere);
        timeline.setText(baseUrl + "app_timeline");

        final String weibo = "http://" + OnlineConfigStore.getWeiboShareHost() + "/column/" + "exercise" + "/" + id + "?utm_source=app_weibo";

        final ShareInfo weiboData = new ShareInfo();
        // Fills weiboTemplate with lesson title, share content and column name; e.g. title T,
        // content D and column C give T——D...来自#示例应用#《C》@示例应用.
        weiboData.setUrl(String.format(Locale.getDefault(), weiboTemplate, title, description, columnTitle));
        weiboData.setText(weibo);
        weiboData.setDescription(null);

        FDShareDialogFragment.newInstance()
                .setShareInfo(shareData)
                .setTitle("分享到")
                .setShareData(weixin, timeline, weiboData)
                .postEvent(ColumnShareHelper2.class.getSimpleName());
    }

    /**
     * Shares a question under column/question/<id>. The asker's account supplies the avatar;
     * without it nothing is posted. The WeChat body and the Weibo excerpt come from buildQuote
     * over the given answers, so a question with no answers gets a fixed invitation line instead
     * of an excerpt.
     */
    public static void shareQuestion(@NonNull FragmentActivity activity, @NonNull QuestionDetail question,
                                     @NonNull Course course, @NonNull List<AnswerFull> topThreeAnswers, @NonNull ReferrerTracker shareData) {
        final String id = question.getId();
        final String title = question.getTitle();
        final Account account = question.getAccount();
        if (account == null) return;

        final String columnCompere = account.getAvatar();
        final String columnTitle = course.getName();

        final String baseUrl = "https://" + HeaderRetrofitClient.getInstance().getHost() + "/column/" + "question" + "/" + id + "?utm_source=";

        final ShareInfo weixin = new ShareInfo();
        weixin.setTitle(title);
        // buildQuote can return null here when the chosen answer has no text or one of the first
        // two answers is null.
        weixin.setUrl(buildQuote(topThreeAnswers));
        weixin.setDescription(columnCompere);
        weixin.setText(baseUrl + "app_weixin");

        final ShareInfo timeline = new ShareInfo();
        // e.g. title T and column C give T｜来自C; the same string fills both the title and the body
        // of the timeline card.
        String text = String.format(Locale.getDefault(),
                "%s｜来自%s",
                title, columnTitle);
        timeline.setTitle(text);
        timeline.setUrl(text);
        timeline.setDescription(columnCompere);
        timeline.setText(baseUrl + "app_timeline");

        final String weibo = "http://" + OnlineConfigStore.getWeiboShareHost() + "/column/" + "question" + "/" + id + "?utm_source=app_weibo";

        final ShareInfo weiboData = new ShareInfo();
        // buildQuote runs a second time here; emptyIfNull keeps a null excerpt out of the
        // template, so the post then has nothing between the dash and the dots.
        weiboData.setUrl(String.format(Locale.getDefault(), weiboTemplate, title, emptyIfNull(buildQuote(topThreeAnswers)), columnTitle));
        weiboData.setText(weibo);
        weiboData.setDescription(null);

        FDShareDialogFragment.newInstance()
                .setShareInfo(shareData)
                .setShareData(weixin, timeline, weiboData)
                .postEvent(ColumnShareHelper2.class.getSimpleName());
    }

    /**
     * Shares one answer. The link path holds both the question id and the answer id. The
     * answerer's account must be present; a missing one aborts the share, as in the other methods.
     */
    public static void shareAnswer(@NonNull FragmentActivity activity, @NonNull QuestionDetail question,
                                   @NonNull AnswerFull answer, @NonNull Course course, @NonNull ReferrerTracker shareData) {
        final String questionId = question.getId();
        final String answerId = answer.getId();
        final String questionTitle = question.getTitle();
        final String columnTitle = course.getName();
        final Account userAccount = answer.getAccount();
        if (userAccount == null) return;
        final String userNickname = userAccount.getNickname();
        final String userAvatar = userAccount.getAvatar();

        final String baseUrl = "https://" + HeaderRetrofitClient.getInstance().getHost() + "/column/" + "question" + "/" + questionId + "/answer/" + answerId + "?utm_source=";

        final ShareInfo weixin = new ShareInfo();
        // The friend card and the timeline card share the same title, question title plus a fixed
        // answerer label and nickname; only the friend card's body names the column instead.
        final String title1 = questionTitle + "-回答者" + userNickname;
        final String url1 = "来自：" + columnTitle;
        weixin.setTitle(title1);
        weixin.setUrl(url1);
        weixin.setDescription(userAvatar);
        weixin.setText(baseUrl + "app_weixin");

        final ShareInfo timeline = new ShareInfo();
        final String title = questionTitle + "-回答者" + userNickname;
        final String url = title;  // 提问+回复者
        timeline.setTitle(title);
        timeline.setUrl(url);
        timeline.setDescription(userAvatar);
        timeline.setText(baseUrl + "app_timeline");

        final String weibo = "http://" + OnlineConfigStore.getWeiboShareHost() + "/column/" + "question" + "/" + questionId + "/answer/" + answerId + "?utm_source=app_weibo";

        final ShareInfo weiboData = new ShareInfo();
        // Weibo gets a plain title and nickname line with a full-width colon rather than
        // weiboTemplate, and the link goes into text.
        weiboData.setUrl(questionTitle + "-回答者：" + userNickname);
        weiboData.setText(weibo);
        weiboData.setDescription(null);

        FDShareDialogFragment.newInstance()
                .setShareInfo(shareData)
                .setShareData(weixin, timeline, weiboData)
                .postEvent(ColumnShareHelper2.class.getSimpleName());
    }

    /**
     * Shares a discussion topic under column/discuss/<id>. The topic author's account supplies the
     * avatar and must be present. The topic description, with tags removed and its length capped,
     * is the WeChat body and the Weibo excerpt.
     */
    public static void shareDiscuss(@NonNull FragmentActivity activity, @NonNull Course course,
                                    @NonNull ForumTopic topic, @NonNull ReferrerTracker shareData) {
        final String topicId = topic.getId();
        final String title = topic.getTitle();
        final String abstracts = topic.getDescription();
        final String columnTitle = course.getName();
        final Account account = topic.getAccount();
        if (account == null) return;

        final String avatar = account.getAvatar();

        final String baseUrl = "https://" + HeaderRetrofitClient.getInstance().getHost() + "/column/" + "discuss" + "/" + topicId + "?utm_source=";

        final ShareInfo weixin = new ShareInfo();
        weixin.setTitle(title);
        // A null description becomes an empty string in stripHtml and then null in truncate.
        weixin.setUrl(truncate(stripHtml(abstracts)));
        weixin.setDescription(avatar);
        weixin.setText(baseUrl + "app_weixin");

        final ShareInfo timeline = new ShareInfo();
        final String title1 = String.format(Locale.getDefault(), "%s｜来自%s", title, columnTitle);
        timeline.setTitle(title1);
        timeline.setUrl(title1);
        timeline.setDescription(avatar);
        timeline.setText(baseUrl + "app_timeline");

        final String weibo = "http://" + OnlineConfigStore.getWeiboShareHost() + "/column/" + "discuss" + "/" + topicId + "?utm_source=app_weibo";

        final ShareInfo weiboData = new ShareInfo();
        weiboData.setUrl(String.format(Locale.getDefault(), weiboTemplate, title, emptyIfNull(truncate(stripHtml(abstracts))), columnTitle));
        weiboData.setText(weibo);
        weiboData.setDescription(null);

        FDShareDialogFragment.newInstance()
                .setShareInfo(shareData)
                .setShareData(weixin, timeline, weiboData)
                .postEvent(ColumnShareHelper2.class.getSimpleName());
    }

    /**
     * Three %s slots filled in order with title, excerpt and column name; used by shareExercise,
     * shareQuestion and shareDiscuss.
     */
    private static final String weiboTemplate = "%s——%s...来自#示例应用#《%s》@示例应用";

    /**
     * Deletes each substring from a < to the nearest following >, since the pattern is non-greedy,
     * so <p>a<b>b</b></p> becomes ab; character entities are left as they are. Null maps to an
     * empty string so callers can pass the result straight to truncate.
     */
    private static String stripHtml(String html) {
        if (html == null) return "";
        return html.replaceAll("<.*?>", "");
    }

    /**
     * Chooses the question excerpt: a fixed invitation with no answers, the only answer when there
     * is one, and otherwise the better supported of the first two, so later answers are never
     * looked at. The list itself must not be null.
     */
    private static String buildQuote(List<AnswerFull> answers) {
        final int count = answers.size();
        if (count == 0)
            return "请你来帮忙解答吧。";
        else if (count == 1) {
            return truncate(stripHtml(answers.get(0).getContent()));
        } else {
            return truncate(stripHtml(pickTopAnswer(answers.get(0), answers.get(1))));
        }
    }

    /**
     * Returns answer2's content only when its support count is strictly higher, so a tie keeps
     * answer1; e.g. counts 5 and 5 give answer1, 3 and 4 give answer2. Null if either answer is
     * null.
     */
    private static String pickTopAnswer(AnswerFull answer1, AnswerFull answer2) {
        return answer1 != null && answer2 != null ? answer2.getSupportsCount() > answer1.getSupportsCount() ? answer2.getContent() : answer1.getContent() : null;
    }

    /**
     * Null or empty input yields null. Text longer than 50 characters is cut to its first 49, so a
     * 60-character text gives 49 characters and a 50-character one is kept whole; length counts
     * UTF-16 units.
     */
    private static String truncate(String raw) {
        if (!TextUtils.isEmpty(raw)) {
            return raw.length() > 50 ? raw.substring(0, 49) : raw;
        }
        return null;
    }

    /**
     * Used only around format arguments, so the Weibo template never receives a null excerpt.
     */
    private static String emptyIfNull(String text) {
        return text == null ? "" : text;
    }
}
