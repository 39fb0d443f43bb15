/*
 * Builds three share payloads for an article, for WeChat, the timeline and the microblog, then
 * opens a share dialog. The wording, and the dialog title, depend on isFreeToRead for the course.
 * Each one's link is a base URL plus utm_source and the article's share_key. Every data lookup
 * goes through a private getter that catches exceptions and returns a fallback, so missing course,
 * article or account data yields null or empty values instead of a crash. The helper has no state
 * and is reached through a lazily created singleton.
 */
package com.veltadex.fanta.feature.column.controller.share;

import android.support.v4.app.FragmentActivity;

import com.veltadex.a.o.model.ArticleDetail;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

import java.util.Locale;

/**
 * 包含了分享 ArticleDetail 的业务方法
 */
public final class ColumnShareHelper {

    private ColumnShareHelper() {
    }

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first loaded, which happens on the
     * first call here, and JVM class initialisation creates it only once.
     */
    public static ColumnShareHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void share(FragmentActivity fragmentActivity, ArticleDetail article, Course course,
                      ReferrerTracker shareContent) {
        final ShareInfo shareInfoWechat;
        final ShareInfo shareInfoTimeline;
        final ShareInfo shareInfoMicroblog;

        // WeChat and the timeline share one fixed base URL; the microblog link uses a host read
        // from online config.
        String url = "http://article-share.example/column/article/" + getArticleId(article);
        String microblogUrl = buildWebUrl("/column/article/" + getArticleId(article));
        String timelineTitle, wechatTitle, wechatDescription, microblogText;
        // In the free branch, the WeChat description names the current user ("" if no one is
        // logged in) and the column title.
        if (isFreeToRead(course)) {
            timelineTitle = String.format(Locale.getDefault(), "免费阅读%s", getArticleTitle(article));
            wechatTitle = getArticleTitle(article);
            wechatDescription = String.format(Locale.getDefault(), "好友%s请你免费阅读啦！知识小站《%s》精彩文章为你独家呈现！", getCurrentUserName(article), getColumnTitle(course));
            microblogText = String.format(Locale.getDefault(), "#知识小站#%s~更多精彩内容尽在知识小站《%s》（分享自@知识小站）", getArticleTitle(article), getColumnTitle(course));
        } else {
            timelineTitle = getArticleTitle(article);
            wechatTitle = getArticleTitle(article);
            wechatDescription = article.getSummary();
            microblogText = String.format(Locale.getDefault(), "#知识小站#%s~更多精彩内容尽在知识小站《%s》（分享自@知识小站）", getArticleTitle(article), getColumnTitle(course));
        }


        shareInfoWechat = new ShareInfo();
        shareInfoTimeline = new ShareInfo();
        shareInfoMicroblog = new ShareInfo();

        shareInfoWechat.setTitle(wechatTitle);
        shareInfoWechat.setUrl(wechatDescription);
        shareInfoWechat.setDescription(getAuthorName(course));
        // The joiner is "&" if the URL already has a query, else "?". With the fixed base this
        // gives ".../column/article/42?utm_source=app_weixin&share_key=K".
        shareInfoWechat.setText(url + (url.contains("?") ? "&" : "?") + "utm_source=app_weixin&share_key=" + getShareKey(article));

        shareInfoTimeline.setTitle(timelineTitle);
        shareInfoTimeline.setUrl(timelineTitle);
        shareInfoTimeline.setDescription(getAuthorName(course));
        shareInfoTimeline.setText(url + (url.contains("?") ? "&" : "?") + "utm_source=app_timeline&share_key=" + getShareKey(article));

        shareInfoMicroblog.setUrl(microblogText);
        // The microblog payload sets only its url field and text, with no title or description.
        shareInfoMicroblog.setText(microblogUrl + (microblogUrl.contains("?") ? "&" : "?") + "utm_source=app_weibo&share_key=" + getShareKey(article));

        // Title choice: not free to read gives "分享到"; free to read with isCertificate true gives
        // "请朋友读"; free to read otherwise gives the ten-friends text.
        String shareDialogTitle = isFreeToRead(course)
                ? (isCertificate(course) ? "请朋友读" : "您可以请10个好友免费读")
                : "分享到";
        // The caller's tracker is handed to the dialog as given.
        FDShareDialogFragment.newInstance()
                .setShareInfo(shareContent)
                .setTitle(shareDialogTitle)
                .setShareData(shareInfoWechat, shareInfoTimeline, shareInfoMicroblog)
                .showByTag(ColumnShareHelper.class.getSimpleName());
    }

    /**
     * Like the other private getters, this returns its fallback whenever the lookup throws,
     * including on a null course.
     */
    private boolean isCertificate(Course column) {
        try {
            return column.getIsFree();
        } catch (final Exception e) {
            return false;
        }
    }

    private boolean isFreeToRead(Course column) {
        try {
            return column.getIsSubscribed();
        } catch (final Exception e) {
            return false;
        }
    }

    private String getShareKey(ArticleDetail articleDetail) {
        try {
            return articleDetail.getShareKey();
        } catch (final Exception e) {
            return null;
        }
    }

    private String getAuthorName(Course column) {
        try {
            return column.getAccount().getAvatar();
        } catch (final Exception e) {
            return null;
        }
    }

    private String getColumnTitle(Course column) {
        try {
            return column.getName();
        } catch (final Exception e) {
            return null;
        }
    }

    /**
     * Falls back to "" rather than null, so the description's %s prints an empty name instead of
     * "null".
     */
    private String getCurrentUserName(ArticleDetail articleDetail) {
        try {
            return AccountManager.getInstance().getAccount().getNickname();
        } catch (final Exception e) {
            return "";
        }
    }

    private String getArticleId(ArticleDetail articleDetail) {
        try {
            return articleDetail.getId();
        } catch (final Exception e) {
            return null;
        }
    }

    private String getArticleTitle(ArticleDetail articleDetail) {
        try {
            return articleDetail.getTitle();
        } catch (final Exception e) {
            return null;
        }
    }

    private String buildWebUrl(String path) {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + path;
    }

    private static final class InstanceHolder {

        private static final ColumnShareHelper INSTANCE = new ColumnShareHelper();
    }
}
