/*
 * Builds share content for one column and opens the shared share dialog with it. There is one
 * payload each for WeChat friends, the WeChat timeline and Weibo. share() stops early on a null
 * column. Otherwise it builds a title from the column name and the presenter nickname, and a
 * subtitle cut to 33 characters. The two WeChat payloads get full fields under a fixed link base.
 * The Weibo payload gets only a description, whose link uses the host from online config. The
 * single instance is created lazily through the holder class.
 */
package com.veltadex.fanta.feature.column.controller.share;

import android.support.v4.app.FragmentActivity;

import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

import java.util.Locale;

public final class ColumnShare {

    private ColumnShare() {

    }

    /**
     * The holder class is initialised by the JVM on the first call, so the instance is built then
     * and only once.
     */
    public static ColumnShare getInstance() {
        return ColumnShareHolder.instance;
    }

    public void share(FragmentActivity activity, String columnId, Course column, ReferrerTracker referrerTracker) {
        if (column == null) {
            return;
        }

        // The '?' check picks '&' only when columnId itself carries a query; otherwise the
        // tracking parameter starts a new query string.
        String fdUrl = "http://app.example/column/" + columnId;
        String shareUrl = buildUrl("/column/" + columnId);

        ShareInfo shareToWeChatFriend = new ShareInfo();
        ShareInfo shareToWeChatTimeline = new ShareInfo();
        ShareInfo shareToWeibo = new ShareInfo();

        // The helpers below return null on failure, and string concatenation renders a null name
        // or nickname as the text "null".
        String title = getColumnName(column) + "-" + getPresenterName(column) + "@学知岛";
        String subtitle = getTitle(column);

        // 微信好友
        shareToWeChatFriend.setTitle(title);
        shareToWeChatFriend.setDescription(subtitle);
        shareToWeChatFriend.setImageUrl(getCoverUrl(column));
        shareToWeChatFriend.setUrl(fdUrl + (fdUrl.contains("?") ? "&" : "?") + "utm_source=app_weixin");

        // 微信朋友圈
        shareToWeChatTimeline.setTitle(title);
        // Timeline posts reuse the title as the description instead of the subtitle.
        shareToWeChatTimeline.setDescription(title);
        shareToWeChatTimeline.setImageUrl(getCoverUrl(column));
        shareToWeChatTimeline.setUrl(fdUrl + (fdUrl.contains("?") ? "&" : "?") + "utm_source=app_timeline");

        // 微博
        shareShareImage(activity, shareUrl, column, shareToWeibo);

        FDShareDialogFragment.newInstance()
                .setShareInfo(referrerTracker)
                .setShareData(shareToWeChatFriend, shareToWeChatTimeline, shareToWeibo)
                .show(ColumnShare.class.getSimpleName());
    }

    private String getTitle(Course column) {
        String title = column.getSubtitle();

        // A 40-character subtitle keeps its first 33 characters; a null subtitle is returned
        // unchanged.
        if (title != null && title.length() > 33) {
            title = title.substring(0, 33);
        }

        return title;
    }

    private String getPresenterName(Course column) {
        // Catching every exception also covers a null account, so a missing presenter yields null
        // instead of a crash.
        try {
            return column.getAccount().getNickname();
        } catch (Exception e) {
            return null;
        }
    }

    private String buildUrl(String path) {
        String host = OnlineConfigStore.getWeiboShareHost();
        return "http://" + host + path;
    }

    // 微博分享文案
    private void shareShareImage(FragmentActivity activity, String shareUrl, Course column, ShareInfo shareToWeibo) {
        StringBuilder builder = new StringBuilder();
        // String.format writes a null argument as "null". Use the default locale, and note that
        // the cut subtitle from getTitle is reused here.
        builder.append(String.format(Locale.getDefault(), "和我一起加入@%s的《%s》--%s。 ",
                getPresenterName(column), getColumnName(column), getTitle(column)));
        builder.append(shareUrl);
        builder.append(shareUrl.contains("?") ? "&" : "?");
        builder.append("utm_source=app_weibo");
        builder.append(" 来自#学知岛# @学知岛");

        shareToWeibo.setDescription(builder.toString());
    }

    private String getCoverUrl(Course column) {
        try {
            return column.getAccount().getAvatar();
        } catch (Exception e) {
            return null;
        }
    }

    private String getColumnName(Course column) {
        try {
            return column.getName();
        } catch (Exception e) {
            return null;
        }
    }

    private static final class ColumnShareHolder {

        private static final ColumnShare instance = new ColumnShare();

    }
}
