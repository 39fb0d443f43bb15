/*
 * Builds WeChat friend and timeline payloads for a column lesson and posts a share dialog with the
 * Weibo option hidden. The single instance comes from a holder class loaded on first use.
 * shareLesson picks titles and body text by whether the lesson's getSubscribed flag is true and
 * picks the dialog title from two column flags. Every model value is read through a getter wrapper
 * that turns any exception into a fallback.
 */
package com.veltadex.fanta.feature.column.controller.share;

import android.support.v4.app.FragmentActivity;

import com.veltadex.api.network.model.Course;
import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.Locale;

public final class LessonShareHelper {

    private LessonShareHelper() {
    }

    /**
     * The instance is created when InstanceHolder is first loaded, which happens on the first call
     * here; the class keeps no state, so one instance serves all callers.
     */
    public static LessonShareHelper getInstance() {
        return InstanceHolder.instance;
    }

    public void shareLesson(FragmentActivity activity, ColumnArticle article, Course column, ReferrerTracker shareData) {
        final ShareInfo weixin = new ShareInfo();
        final ShareInfo timeline = new ShareInfo();
        final ShareInfo weibo = new ShareInfo();
        final String url = "http://share.example" + "/column/lesson/" + getLessonId(article);
        final String content;
        final String weixinTitle;
        final String timelineTitle;
        // In this branch the timeline title gets a free-reading prefix and the body invites the
        // reader in the current user's name; otherwise the body is the lesson summary and both
        // titles are the lesson title.
        if (isFreeReadable(article)) {
            timelineTitle = String.format(Locale.getDefault(), "免费阅读%s", getLessonName(article));
            weixinTitle = getLessonName(article);
            content = String.format(Locale.getDefault(), weiboTemplate,
                    getNickname(),
                    getColumnTitle(column)
            );
        } else {
            weixinTitle = getLessonName(article);
            content = getLessonTitle(article);
            timelineTitle = weixinTitle;
        }
        weixin.setTitle(weixinTitle);
        weixin.setUrl(content);
        weixin.setDescription(getColumnCover(column));
        weixin.setText(url + (url.contains("?") ? "&" : "?") + "utm_source=app_weixin&share_key=" + getShareKey(article));
        timeline.setTitle(timelineTitle);
        timeline.setUrl(timelineTitle);
        timeline.setDescription(getColumnCover(column));
        timeline.setText(url + (url.contains("?") ? "&" : "?") + "utm_source=app_timeline&share_key=" + getShareKey(article));

        final String title;
        // Subscribed column with getIsFree true gives the invite-a-friend title, subscribed
        // without it gives the ten-friends title, and an unsubscribed column gives the plain share
        // title.
        if (isShareAllowed(column)) {
            if (isFriendShareEnabled(column)) {
                title = "请朋友读";
            } else {
                title = "您可以请10个好友免费读";
            }
        } else {
            title = "分享到";
        }
        // The Weibo payload is left empty because that option is hidden.
        FDShareDialogFragment.newInstance()
                .setShareInfo(shareData)
                .setTitle(title)
                .hideWeibo()
                .setShareData(weixin, timeline, weibo)
                .postEvent(LessonShareHelper.class.getSimpleName());
    }

    private String getLessonTitle(ColumnArticle lesson) {
        return lesson.getSummary();
    }

    /**
     * Any exception, such as a null account, yields an empty nickname so the template still
     * formats.
     */
    private String getNickname() {
        try {
            return AccountManager.getInstance().getAccount().getNickname();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Like each wrapper below, catches any exception from the getter, for example on a null model,
     * and returns a neutral value: false, null or empty.
     */
    private boolean isFreeReadable(ColumnArticle lesson) {
        try {
            return lesson.getSubscribed();
        } catch (Exception ignored) {
            return false;
        }
    }

    private boolean isFriendShareEnabled(Course column) {
        try {
            return column.getIsFree();
        } catch (Exception ignored) {
            return false;
        }
    }

    private boolean isShareAllowed(Course column) {
        try {
            return column.getIsSubscribed();
        } catch (Exception ignored) {
            return false;
        }
    }

    private String getShareKey(ColumnArticle lesson) {
        try {
            return lesson.getShareKey();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getColumnCover(Course column) {
        try {
            return column.getAccount().getAvatar();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getColumnTitle(Course column) {
        try {
            return column.getName();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getLessonId(ColumnArticle lesson) {
        try {
            return lesson.getId();
        } catch (Exception ignored) {
            return null;
        }
    }

    private String getLessonName(ColumnArticle lesson) {
        try {
            return lesson.getTitle();
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Two slots: the sharer's nickname first, then the column name.
     */
    private static final String weiboTemplate = "好友%s请你免费阅读啦！示例应用《%s》精彩文章为你独家呈现！";

    private static final class InstanceHolder {
        private static final LessonShareHelper instance = new LessonShareHelper();
    }
}
