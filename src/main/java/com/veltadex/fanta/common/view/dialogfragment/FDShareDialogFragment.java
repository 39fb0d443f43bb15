/*
 * Builds a share sheet dialog whose channel buttons send either a bitmap or per-channel ShareInfo
 * to the Weixin or Weibo helpers, each call tagged with getHashId(). Callers configure it through
 * chained setters before it is shown, and initViews reads title, hideWeibo and showReport to set
 * up the views. Share results come back as IdNamePair or IdLabelPair events on RxBus. initData
 * keeps only those whose code or serial equals getHashId(), records successes through trackShare
 * using the referrer fields stored by setShareInfo, and dismisses the dialog. Many public setters
 * are aliases that forward to setShareInfo(ReferrerTracker), setShareData or setTitle.
 */
package com.veltadex.fanta.common.view.dialogfragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.IdLabelPair;
import com.veltadex.fanta.common.model.event.IdNamePair;
import com.veltadex.fanta.common.view.customview.DrawableTextView;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ShareEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.format.ShareInfo;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.report.view.dialogfragment.ReportAccountDialogFragment;
import com.veltadex.fanta.feature.report.view.dialogfragment.ReportQuestionDialogFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weibo.share.WeiboShareHelper;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 分享弹框
 */
public class FDShareDialogFragment extends FDDialogFragment {

    /**
     * Takes no arguments; all configuration is applied afterwards through the chained setters on
     * the returned instance.
     */
    static public FDShareDialogFragment newInstance() {
        return new FDShareDialogFragment();
    }

    /**
     * Plain alias for newInstance.
     */
    static public FDShareDialogFragment create() {
        return newInstance();
    }

    /**
     * These start as empty strings, and setShareInfo replaces any null from the tracker with "",
     * so trackShare never passes null for these five values.
     */
    private String trackingPage = "";
    private String trackingModule = "";
    private String trackingSection = "";
    private String trackingTarget = "";
    private String trackingExtra = "";

    /**
     * Copies five tracker values into the tracking fields and returns this for chaining. The
     * tracker itself must be non-null because its getters are called directly.
     */
    public FDShareDialogFragment setShareInfo(
        ReferrerTracker referrerTracker) {
        this.trackingPage = referrerTracker.getScene() == null ? "" : referrerTracker.getScene();
        this.trackingModule = referrerTracker.getViewScene() == null ? "" : referrerTracker.getViewScene();
        this.trackingSection = referrerTracker.getSceneId() == null ? "" : referrerTracker.getSceneId();
        this.trackingTarget = referrerTracker.getSceneName() == null ? "" : referrerTracker.getSceneName();
        this.trackingExtra = referrerTracker.getContent() == null ? "" : referrerTracker.getContent();
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_share;
    }

    /**
     * Once useBitmap is set, the bitmap takes priority over the ShareInfo objects for every
     * channel.
     */
    private String title;
    private boolean hideWeibo;
    private ShareInfo weiboData;
    private ShareInfo wechatData;
    private ShareInfo timelineData;
    private boolean useBitmap;
    private Bitmap bitmap;
    private boolean showReport;
    private String reportType;
    private String reportAccountId;
    private String reportAccountName;
    private String reportQuestionId;

    public FDShareDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    public FDShareDialogFragment hideWeibo() {
        this.hideWeibo = true;
        return this;
    }

    /**
     * Sets useBitmap even when the bitmap is null, so the ShareInfo paths are then skipped on
     * every channel.
     */
    public FDShareDialogFragment setBitmap(Bitmap bitmap) {
        this.useBitmap = true;
        this.bitmap = bitmap;
        return this;
    }

    /**
     * The argument order is wechat, timeline, weibo. Any of them may be null, and tapping that
     * channel then sends nothing unless a bitmap was set.
     */
    public FDShareDialogFragment setShareData(ShareInfo wechatData,
                                              ShareInfo timelineData, ShareInfo weiboData) {
        this.wechatData = wechatData;
        this.timelineData = timelineData;
        this.weiboData = weiboData;
        return this;
    }

    @Override
    protected void initData() {
        super.initData();

        // 分享事件处理
        addSubscription(bindUntilDestroy(RxBus.toObservable(IdNamePair.class))
            .filter(new Func1<IdNamePair, Boolean>() {
                // Only events carrying this dialog's getHashId() pass, which is the same id handed
                // to the share helpers, so results meant for other instances are ignored.
                @Override
                public Boolean call(IdNamePair idNamePair) {
                    return getHashId() == idNamePair.getCode();
                }
            })
            .subscribe(new Action1<IdNamePair>() {
                @Override
                public void call(IdNamePair idNamePair) {
                    // Status 0 is the only status that is tracked as a success here. Any other
                    // status still dismisses the dialog without tracking.
                    if (0 == idNamePair.getStatus()) {
                        trackShare(idNamePair.getTitle());
                    }
                    dismissAllowingStateLoss();
                }
            }, new IgnoreThrowableAction()));
        addSubscription(bindUntilDestroy(RxBus.toObservable(IdLabelPair.class))
            .filter(new Func1<IdLabelPair, Boolean>() {
                @Override
                public Boolean call(IdLabelPair idLabelPair) {
                    return getHashId() == idLabelPair.getSerial();
                }
            })
            .subscribe(new Action1<IdLabelPair>() {
                @Override
                public void call(IdLabelPair idLabelPair) {
                    // The message toast is shown for every matching result. Only status 24928 is
                    // tracked, with getLabel2() used as the platform name.
                    showShortToast(idLabelPair.getMessage());
                    if (24928 == idLabelPair.getStatus()) {
                        trackShare(idLabelPair.getLabel2());
                    }
                    dismissAllowingStateLoss();
                }
            }, new IgnoreThrowableAction()));
    }

    /**
     * Maps the incoming platform name to a channel label, for example "wechat" becomes "message"
     * and "sina_weibo" becomes "weibo". An unrecognised name maps to "" and the success event is
     * still sent.
     */
    private void trackShare(String platform) {
        String shareChannel = "";
        switch (platform) {
            case "sina_weibo": {
                shareChannel = "weibo";
                break;
            }
            case "timeline": {
                shareChannel = "timeline";
                break;
            }
            case "wechat": {
                shareChannel = "message";
                break;
            }
            default: {
                shareChannel = "";
                break;
            }
        }

        ShareEvents.trackShareSucceed(
            this.trackingPage,
            this.trackingModule,
            this.trackingSection,
            this.trackingTarget,
            shareChannel,
            this.trackingExtra);
    }

    protected DrawableTextView timelineView;
    protected DrawableTextView wechatView;
    protected DrawableTextView weiboView;
    protected TextView cancelView;
    private DrawableTextView reportView;
    private TextView titleView;

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        this.titleView = (TextView) findView(R.id.text_view_title);
        this.timelineView = (DrawableTextView) findView(R.id.drawable_text_view_channel_time_line);
        this.wechatView = (DrawableTextView) findView(R.id.drawable_text_view_channel_wechat);
        this.weiboView = (DrawableTextView) findView(R.id.drawable_text_view_channel_sina_weibo);
        this.reportView = (DrawableTextView) findView(R.id.drawable_text_view_report);
        this.cancelView = (TextView) findView(R.id.text_view_cancel);

        //定制内容
        if (!TextUtils.isEmpty(this.title)) {
            // A null or empty title falls back to the default "分享到".
            this.titleView.setText(this.title);
        } else {
            this.titleView.setText("分享到");
        }
        // hideWeibo removes only the Weibo button from the layout. The other channels stay
        // visible.
        this.weiboView.setVisibility(this.hideWeibo ? View.GONE : View.VISIBLE);
        if (showReport) {
            reportView.setVisibility(View.VISIBLE);
        } else {
            reportView.setVisibility(View.GONE);
        }

        bindClickListeners();
    }

    /**
     * Wires each button to exactly one action: the three channels share, report opens the report
     * flow, and cancel just dismisses. It is protected so that subclasses can rebind these
     * handlers.
     */
    protected void bindClickListeners() {
        this.wechatView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                shareToWechat();
            }
        });
        this.timelineView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                shareToTimeline();
            }
        });
        this.weiboView.setOnClickListener(new GKOnClickListener() {

            @Override
            protected void onClicked(int id, View view) {
                shareToWeibo();
            }
        });
        this.reportView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                showReportDialog();
            }
        });
        this.cancelView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                dismissAllowingStateLoss();
            }
        });
    }

    private void shareToWeibo() {
        if (useBitmap) {
            // In the bitmap path, null is passed as the text argument.
            WeiboShareHelper.shareBitmap(
                null, bitmap, getHashId());
        } else if (null != weiboData) {
            // The text is the URL cut to at most 900 characters, followed directly by getText()
            // with no separator. For example, a 1000-character URL keeps its first 900 characters
            // and the text is appended after them.
            StringBuilder stringBuilder = new StringBuilder();
            if (weiboData.getUrl() != null) {
                stringBuilder.append(weiboData.getUrl());
                if (stringBuilder.length() > 900) {
                    stringBuilder = new StringBuilder(stringBuilder.substring(0, 900));
                }
            }
            stringBuilder
                .append(weiboData.getText());
            // The built string goes first and getDescription() second, each paired with
            // getHashId() so that the RxBus filter in initData can match the result.
            WeiboShareHelper.shareImageUrl(
                    stringBuilder.toString(),
                weiboData.getDescription(), getHashId());
        }
    }

    private void shareToTimeline() {
        if (useBitmap) {
            // The true argument here versus false in shareToWechat is the only difference between
            // the timeline and chat calls for both the bitmap and the webpage paths.
            WeixinHelper.getInstance().shareImage(
                bitmap, true, getHashId());
        } else if (null != timelineData) {
            // Unlike the chat and Weibo paths, the timeline URL is passed through without
            // truncation.
            WeixinHelper.getInstance().shareWebpageByUrl(
                timelineData.getText(), timelineData.getTitle(), timelineData.getUrl(),
                timelineData.getDescription(), true, getHashId());
        }
    }

    private void shareToWechat() {
        if (useBitmap) {
            WeixinHelper.getInstance().shareImage(
                bitmap, false, getHashId());
        } else if (null != wechatData) {
            // Holds the URL, not a builder. It stays "" when the URL is null and is otherwise cut
            // to 900 characters, so a 1200-character URL is sent as its first 900 characters.
            String stringBuilder = "";
            if (wechatData.getUrl() != null) {
                stringBuilder = wechatData.getUrl().length() > 900 ? wechatData.getUrl().substring(0, 900) : wechatData.getUrl();
            }
            WeixinHelper.getInstance().shareWebpageByUrl(
                wechatData.getText(),
                wechatData.getTitle(),
                    stringBuilder,
                wechatData.getDescription(), false, getHashId());
        }
    }

    private void showReportDialog() {
        // When the user is not logged in, nothing opens. When reportType is neither "user" nor
        // "question", nothing opens either.
        if (AccountManager.getInstance().checkLoggedIn()) {
            if ("user".equals(reportType)) {
                // 举报账号
                ReportAccountDialogFragment
                    .newInstance(reportAccountId, reportAccountName)
                    .show(getActivity().getSupportFragmentManager(), "ReportAccountDialogFragment");
            } else if ("question".equals(reportType)) {
                // 举报提问
                ReportQuestionDialogFragment
                    .newInstance(reportQuestionId)
                    .show(getActivity().getSupportFragmentManager(), "ReportQuestionDialogFragment");
            }
        }
        // This dismiss runs on every path, so the dialog closes whether or not a report dialog was
        // shown. Report dialogs are shown through the activity's fragment manager rather than this
        // one.
        dismissAllowingStateLoss();
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        // Drops the view references looked up in initViews; the click listeners bound in
        // bindClickListeners use only the helpers and fields, not these views.
        titleView = null;
        timelineView = null;
        wechatView = null;
        weiboView = null;
        reportView = null;
        cancelView = null;
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        // Drops the ShareInfo objects. The tracking strings and bitmap fields are left as they
        // are.
        weiboData = null;
        wechatData = null;
        timelineData = null;
    }

    /**
     * setReferrer, setPageSource, setTracker, withTracker and setPageTracker all forward unchanged
     * to setShareInfo(ReferrerTracker).
     */
    public FDShareDialogFragment setReferrer(ReferrerTracker referrerTracker) {
        return setShareInfo(referrerTracker);
    }

    public FDShareDialogFragment setPageSource(ReferrerTracker referrerTracker) {
        return setShareInfo(referrerTracker);
    }

    public FDShareDialogFragment setTracker(ReferrerTracker referrerTracker) {
        return setShareInfo(referrerTracker);
    }

    public FDShareDialogFragment withTracker(ReferrerTracker referrerTracker) {
        return setShareInfo(referrerTracker);
    }

    public FDShareDialogFragment setPageTracker(ReferrerTracker referrerTracker) {
        return setShareInfo(referrerTracker);
    }

    /**
     * 同 setShareData：微信、朋友圈、微博
     */
    public FDShareDialogFragment setShareInfos(ShareInfo wechatData, ShareInfo timelineData, ShareInfo weiboData) {
        return setShareData(wechatData, timelineData, weiboData);
    }

    /**
     * This overload differs from the tracker version of setShareInfo only in its parameter types.
     * Like withShareInfo, it forwards to setShareData in wechat, timeline, weibo order.
     */
    public FDShareDialogFragment setShareInfo(ShareInfo wechatData, ShareInfo timelineData, ShareInfo weiboData) {
        return setShareData(wechatData, timelineData, weiboData);
    }

    public FDShareDialogFragment withShareInfo(ShareInfo wechatData, ShareInfo timelineData, ShareInfo weiboData) {
        return setShareData(wechatData, timelineData, weiboData);
    }

    /**
     * Plain alias for setTitle.
     */
    public FDShareDialogFragment setShareTitle(String title) {
        return setTitle(title);
    }
}
