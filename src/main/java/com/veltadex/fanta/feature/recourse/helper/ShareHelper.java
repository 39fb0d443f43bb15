/*
 * Builds three share payloads for a reward question (WeChat friends, WeChat timeline and Weibo)
 * and opens the share dialog with them. shareRewardAnswer picks titles and descriptions from the
 * question status and, within a status, from whether the current user replied, was accepted, or
 * the asker is anonymous. Most branches pass both links through buildShareUrl to add a hunter_id,
 * and a per-channel utm_source is appended last. The singleton keeps no fields, so calls do not
 * affect each other.
 */
package com.veltadex.fanta.feature.recourse.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.veltadex.api.model3.RecourseInfo;
import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

import java.util.Locale;

/**
 * 专门用来处理 H5 问答的分享业务逻辑的处理
 */
public final class ShareHelper {

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, with no explicit
     * locking.
     */
    private static final class InstanceHolder {
        private static final ShareHelper INSTANCE = new ShareHelper();
    }

    public static ShareHelper getInstance() {
        return ShareHelper.InstanceHolder.INSTANCE;
    }

    private ShareHelper() {
        // no-op
    }

    public void shareRewardAnswer(FragmentActivity activity, @NonNull String qid,
                                  String status, @NonNull RecourseInfo data, ReferrerTracker referrerTracker) {
        // An empty qid or status, or missing data, ends the call without showing a dialog.
        if (TextUtils.isEmpty(qid)
                || TextUtils.isEmpty(status)
                || data == null) {
            return;
        }

        // 分享到微信好友
        ShareInfo shareToWech = new ShareInfo();
        // 分享到微信朋友圈
        ShareInfo shareToTimeline = new ShareInfo();
        // 分享到微博
        ShareInfo shareToWeibo = new ShareInfo();

        String url = "http://share-host.example/reward/" + qid;
        // The Weibo link uses the host from getShareBaseUrl while the other link uses a fixed
        // host; both end with the question id.
        String weiboShareUrl = getShareBaseUrl() + qid;
        String desc = "";
        // desc stays empty when there is no account or no description; the same desc goes into all
        // three payloads.
        if (data.getAccount() != null && !TextUtils.isEmpty(data.getAccount().getDescription())) {
            desc = data.getAccount().getDescription();
        }

        String statusString = "paid";

        String title = "抢答被选中者可获得赏金| 答声，值得付费的语音问答";
        String wechatTitle = "「答声快问」- 快问求解收获更多解答，无需等人提问，想答就答。";
        String wechatDesc;
        String weiboTitle;

        // paid means the question is still open. If the current user has replied, the texts name
        // that user and both links carry their account id as hunter_id; otherwise the reward is
        // shown under the asker's nickname or as anonymous, with hunter_id 0.
        if (statusString.equals(status)) {
            if (data.getIsReplied()) {
                wechatTitle = String.format(Locale.getDefault(), "%s抢答了“%s”", AccountManager.getInstance().getAccount().getNickname(), data.getContent());
                wechatDesc = String.format(Locale.getDefault(), "%s抢答了“%s”", AccountManager.getInstance().getAccount().getNickname(), data.getContent());
                weiboTitle = String.format(Locale.getDefault(), "%s抢答了“%s”", AccountManager.getInstance().getAccount().getNickname(), data.getContent());

                url = buildShareUrl(url, null, AccountManager.getInstance().getAccount().getId());
                weiboShareUrl = buildShareUrl(null, weiboShareUrl, AccountManager.getInstance().getAccount().getId());
            } else if (data.getIsAnonymous()) { //匿名用户
                String s;
                // The offer is counted in hundredths of the shown amount: 1500 formats as 15, 1250
                // as 12.50, and a null offer as 0.00.
                if (data.getOffer() != null && data.getOffer() % 100 == 0) {
                    s = String.format(Locale.getDefault(), "%d", data.getOffer() / 100);
                } else {
                    float f = data.getOffer() != null ? data.getOffer() / 100.0F : 0F;
                    s = String.format(Locale.getDefault(), "%.2f", f);
                }
                wechatTitle = String.format(Locale.getDefault(), "匿名悬赏¥%s求解答“%s”", s, data.getContent());
                wechatDesc = String.format(Locale.getDefault(), "匿名悬赏¥%s求解答“%s”", s, data.getContent());
                weiboTitle = String.format(Locale.getDefault(), "匿名悬赏¥%s求解答“%s”", s, data.getContent());

                url = buildShareUrl(url, null, 0);
                weiboShareUrl = buildShareUrl(null, weiboShareUrl, 0);
            } else {
                String s;
                if (data.getOffer() != null && data.getOffer() % 100 == 0) {
                    s = String.format(Locale.getDefault(), "%d", data.getOffer() / 100);
                } else {
                    float f = data.getOffer() != null ? data.getOffer() / 100.0F : 0F;
                    s = String.format(Locale.getDefault(), "%.2f", f);
                }
                wechatTitle = String.format(Locale.getDefault(), "%s悬赏¥%s求解答“%s”", data.getAccount().getNickname(), s, data.getContent());
                wechatDesc = String.format(Locale.getDefault(), "%s悬赏¥%s求解答“%s”", data.getAccount().getNickname(), s, data.getContent());
                weiboTitle = String.format(Locale.getDefault(), "%s悬赏¥%s求解答“%s”", data.getAccount().getNickname(), s, data.getContent());

                url = buildShareUrl(url, null, 0);
                weiboShareUrl = buildShareUrl(null, weiboShareUrl, 0);
            }
        } else if ("succeed".equals(status)) {
            String perAnswerReward;
            // Reward per accepted reply: offer 3000 with 2 accepted replies gives 15.0, a whole
            // number, so 15; offer 1000 with 3 gives 3.333..., so 3.33.
            if (data.getOffer() != null && data.getOffer() / 100.0F / data.getAcceptedRepliesCount() % 1 == 0.0F) {
                perAnswerReward = String.format(Locale.getDefault(), "%d", data.getOffer() / 100 / data.getAcceptedRepliesCount());
            } else {
                perAnswerReward = String.format(Locale.getDefault(), "%.2f", data.getOffer() != null ? data.getOffer() / 100.0F / data.getAcceptedRepliesCount() : 0F);
            }
            // An accepted answerer's share names the current user and the reward and carries their
            // id; otherwise the share offers the replies for free listening, valued at the whole
            // offer.
            if (data.getIsAccepted()) {
                wechatTitle = String.format(Locale.getDefault(), "%s抢答了“%s”并获得赏金¥%s", AccountManager.getInstance().getAccount().getNickname(), data.getContent(), perAnswerReward);
                wechatDesc = String.format(Locale.getDefault(), "%s的抢答被选中,获得赏金¥%s", AccountManager.getInstance().getAccount().getNickname(), perAnswerReward);

                weiboTitle = String.format(Locale.getDefault(), "%s抢答了“%s”并获得赏金¥%s", AccountManager.getInstance().getAccount().getNickname(), data.getContent(), perAnswerReward);

                url = buildShareUrl(url, null, AccountManager.getInstance().getAccount().getId());
                weiboShareUrl = buildShareUrl(null, weiboShareUrl, AccountManager.getInstance().getAccount().getId());

                title = String.format(Locale.getDefault(), "%s | 答声，值得付费的语音问答", data.getContent());
            } else {
                String s;
                if (data.getOffer() != null && data.getOffer() % 100 == 0) {
                    s = String.format(Locale.getDefault(), "%d", data.getOffer() / 100);
                } else {
                    float f = data.getOffer() != null ? data.getOffer() / 100.0F : 0F;
                    s = String.format(Locale.getDefault(), "%.2f", f);
                }
                wechatTitle = String.format(Locale.getDefault(), "免费听价值%s元的%d个回答：%s", s, data.getRepliesCount(), data.getContent());
                wechatDesc = String.format(Locale.getDefault(), "免费听解答：%s", data.getContent());
                weiboTitle = String.format(Locale.getDefault(), "免费听价值¥%s的%d个回答：%s", s, data.getRepliesCount(), data.getContent());

                title = String.format(Locale.getDefault(), "价值%s元,%d个回答免费听 | 答声，值得付费的语音问答", s, data.getRepliesCount());

                url = buildShareUrl(url, null, 0);
                weiboShareUrl = buildShareUrl(null, weiboShareUrl, 0);
            }
        } else if ("finished".equals(status)) {
            // With replies, finished uses the free-listen texts; with none it falls back to the
            // generic texts and wechatTitle keeps its initial value.
            if (data.getRepliesCount() > 0) {
                String s;
                if (data.getOffer() != null && data.getOffer() % 100 == 0) {
                    s = String.format(Locale.getDefault(), "%d", data.getOffer() / 100);
                } else {
                    float f = data.getOffer() != null ? data.getOffer() / 100.0F : 0F;
                    s = String.format(Locale.getDefault(), "%.2f", f);
                }
                wechatTitle = String.format(Locale.getDefault(), "免费听价值%s元的%d个回答：%s", s, data.getRepliesCount(), data.getContent());
                wechatDesc = String.format(Locale.getDefault(), "免费听解答：%s", data.getContent());
                weiboTitle = String.format(Locale.getDefault(), "免费听价值%s元的%d个回答：%s", s, data.getRepliesCount(), data.getContent());

                title = String.format(Locale.getDefault(), "价值%s元,%d个回答免费听 | 答声，值得付费的语音问答", s, data.getRepliesCount());

                url = buildShareUrl(url, null, 0);
                weiboShareUrl = buildShareUrl(null, weiboShareUrl, 0);
            } else {
                wechatDesc = "快问求解收获更多解答，无需等人提问，想答就答。";
                title = "答声|值得付费的语音问答";
                weiboTitle = "「答声快问」- 快问求解收获更多解答，无需等人提问，想答就答。";

                url = buildShareUrl(url, null, 0);
                weiboShareUrl = buildShareUrl(null, weiboShareUrl, 0);
            }
        } else if ("expired".equals(status) || "rejected".equals(status)) {
            wechatDesc = "快问求解收获更多解答，无需等人提问，想答就答。";
            title = "答声|值得付费的语音问答";
            weiboTitle = "「答声快问」- 快问求解收获更多解答，无需等人提问，想答就答。";

            url = buildShareUrl(url, null, 0);
            weiboShareUrl = buildShareUrl(null, weiboShareUrl, 0);
        } else {
            title = "答声，值得付费的语音问答";
            weiboTitle = null;
            wechatTitle = null;
            wechatDesc = null;
        }

        // After buildShareUrl the link already holds ?hunter_id=..., so the utm parameter joins
        // with &, as in q1?hunter_id=0&utm_source=app_weixin; for an unknown status there is no ?
        // and the result is q1?utm_source=app_weixin.
        shareToWech.setTitle(wechatDesc);
        shareToWech.setUrl(title);
        shareToWech.setDescription(desc);
        shareToWech.setText(url + (url.contains("?") ? "&" : "?") + "utm_source=app_weixin");

        shareToTimeline.setTitle(wechatTitle);
        shareToTimeline.setUrl(wechatTitle);
        shareToTimeline.setDescription(desc);
        shareToTimeline.setText(url + (url.contains("?") ? "&" : "?") + "utm_source=app_timeline");

        shareToWeibo.setUrl(weiboTitle);
        // The Weibo payload gets no setTitle call and uses its own link built on the configured
        // host.
        shareToWeibo.setText(weiboShareUrl + (weiboShareUrl.contains("?") ? "&" : "?") + "utm_source=app_weibo");
        shareToWeibo.setDescription(desc);

        // The referrer tracker and the three payloads go to a new dialog, shown under this class's
        // simple name as its tag.
        FDShareDialogFragment.newInstance()
                .setShareInfo(referrerTracker)
                .setShareData(shareToWech, shareToTimeline, shareToWeibo)
                .show(ShareHelper.class.getSimpleName());
    }

    /**
     * Uses weiboShareUrl when it is non-empty, else url, so callers pass the unused one as null. ?
     * is always added, so the base is expected to have no query yet; base q1 with id 42 becomes
     * q1?hunter_id=42.
     */
    private String buildShareUrl(String url, String weiboShareUrl, int shareHunterId) {
        String shareUrl;
        if (TextUtils.isEmpty(weiboShareUrl)) {
            shareUrl = url + String.format(Locale.getDefault(), "?hunter_id=%s", shareHunterId);
        } else {
            shareUrl = weiboShareUrl + String.format(Locale.getDefault(), "?hunter_id=%s", shareHunterId);
        }
        return shareUrl;
    }

    /**
     * The host is read from OnlineConfigStore on each call and not cached here.
     */
    private String getShareBaseUrl() {
        return "http://" + OnlineConfigStore.getWeiboShareHost() + "/reward/";
    }
}
