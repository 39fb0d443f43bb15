/*
 * Shows a share sheet for Weixin chat, Weixin timeline and Weibo, with an optional report row. The
 * setters must run before the view is created, because onCreateView reads the title and the report
 * flag only once. Each channel tap hands its content to a share helper, tagged with this dialog's
 * hashCode(), and then dismisses. Between onStart and onStop, the dialog listens on RxBus for
 * redeem results and responses. Static nested classes do the filtering and handling: they keep
 * only events whose caller hash matches that same hashCode(), may open a URL, and then dismiss.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.RedeemResponse;
import com.veltadex.fanta.common.model.event.RedeemResult;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.weibo.share.WeiboShareHelper;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.service.share.ShareContent;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Bottom share sheet: Weixin chat, Weixin timeline and Weibo, each with its own content. A
 * redeem result for this dialog (matched by its hash) may carry a URL, which is opened.
 */
public class ShareDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Null or empty makes the heading fall back to the fixed default text in onCreateView.
     */
    private String title;

    private String pageName;

    private String source;

    private String detailLabel;

    private String listLabel;

    /**
     * Read only in onCreateView, so changing it after the view exists does not show or hide the
     * report row.
     */
    private boolean reportable;

    private String reportType;

    private Object reportTargetId;

    private Object reportExtra;

    /**
     * Any of the three contents may be null; tapping that channel then shares nothing and only
     * dismisses.
     */
    private ShareContent weixinContent;

    private ShareContent timelineContent;

    private ShareContent weiboContent;

    /**
     * Filled in onStart and emptied in onStop, so the bus listeners live only while the dialog is
     * started.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPage(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Writes the same field as setPage, so whichever of the two runs last wins.
     */
    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setDetailLabel(String detailLabel) {
        this.detailLabel = detailLabel;
    }

    public void setListLabel(String listLabel) {
        this.listLabel = listLabel;
    }

    /**
     * The report entry shows only when reportable is true (the viewer is not the author).
     */
    public void setReportInfo(boolean reportable, String reportType, Object targetId, Object extra) {
        this.reportable = reportable;
        this.reportType = reportType;
        this.reportTargetId = targetId;
        this.reportExtra = extra;
    }

    public void setShareContents(ShareContent weixinContent, ShareContent timelineContent, ShareContent weiboContent) {
        this.weixinContent = weixinContent;
        this.timelineContent = timelineContent;
        this.weiboContent = weiboContent;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.text_view_share_title);
        titleView.setText(TextUtils.isEmpty(title) ? "分享到" : title);
        view.findViewById(R.id.text_view_share_weixin).setOnClickListener(this);
        view.findViewById(R.id.text_view_share_timeline).setOnClickListener(this);
        view.findViewById(R.id.text_view_share_weibo).setOnClickListener(this);
        // The report row always gets the click listener, even when it is hidden.
        View reportView = view.findViewById(R.id.text_view_share_report);
        reportView.setVisibility(reportable ? View.VISIBLE : View.GONE);
        reportView.setOnClickListener(this);
        view.findViewById(R.id.text_view_share_cancel).setOnClickListener(this);
        return view;
    }

    /**
     * No anonymous listeners here: the nested classes at the end of this file hold the
     * bus callbacks.
     */
    @Override
    public void onClick(View v) {
        // Any id not matched below, including the report row and the cancel row, only dismisses
        // the dialog.
        int id = v.getId();
        if (id == R.id.text_view_share_weixin) {
            shareToWeixin(weixinContent, false);
        } else if (id == R.id.text_view_share_timeline) {
            shareToWeixin(timelineContent, true);
        } else if (id == R.id.text_view_share_weibo) {
            shareToWeibo(weiboContent);
        } else {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start adds fresh subscriptions; the filter drops redeem results that were posted
        // for other callers.
        subscriptions.add(RxBus.toObservable(RedeemResult.class)
                .filter(new RedeemResultFilter(this))
                .subscribe(new RedeemResultAction(this), new RedeemResultErrorAction(this)));
        subscriptions.add(RxBus.toObservable(RedeemResponse.class)
                .filter(new RedeemResponseFilter(this))
                .subscribe(new RedeemResponseAction(this), new RedeemResponseErrorAction(this)));
    }

    @Override
    public void onStop() {
        // clear() unsubscribes the listeners but keeps the composite usable, so the next onStart
        // can add new ones; unsubscribe() would make later additions unsubscribe at once.
        subscriptions.clear();
        super.onStop();
    }

    private void shareToWeixin(ShareContent content, boolean toTimeline) {
        if (content != null) {
            // hashCode() is sent as the caller tag; redeem events come back carrying it, and the
            // filters below match on it.
            WeixinHelper.getInstance().shareWebpageByUrl(content.getUrl(), content.getTitle(),
                    content.getContent(), content.getImageUrl(), toTimeline, hashCode());
        }
        dismiss();
    }

    private void shareToWeibo(ShareContent content) {
        if (content != null) {
            // A space and the URL are appended only when the URL is non-empty; for example,
            // content "Hi" with URL "u" gives "Hi u", and with an empty URL gives just "Hi".
            String text = content.getContent() + (TextUtils.isEmpty(content.getUrl()) ? "" : " " + content.getUrl());
            // Without an image URL a text-only share is made; otherwise the same text goes out
            // with the image URL.
            if (TextUtils.isEmpty(content.getImageUrl())) {
                WeiboShareHelper.shareText(text, hashCode());
            } else {
                WeiboShareHelper.shareImageUrl(text, content.getImageUrl(), hashCode());
            }
        }
        dismiss();
    }

    /**
     * Opens the URL a redeem result carried, in the system browser.
     */
    void openShareUrl(String url) {
        // Does nothing for a null or empty URL, or when the fragment is no longer attached to an
        // activity.
        if (!TextUtils.isEmpty(url) && getActivity() != null) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    private static final class RedeemResultFilter implements Func1<RedeemResult, Boolean> {

        final ShareDialog dialog;

        RedeemResultFilter(ShareDialog dialog) {
            this.dialog = dialog;
        }

        // only accept results addressed to this dialog
        @Override
        public Boolean call(RedeemResult result) {
            // Compares the tag carried by the result with this dialog's hashCode(), the same value
            // passed to the share helpers.
            return dialog.hashCode() == result.getCallerHash();
        }
    }

    private static final class RedeemResultAction implements Action1 {

        final ShareDialog dialog;

        RedeemResultAction(ShareDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void call(Object result) {
            // The raw Action1 receives Object, so the value is cast; the filter has already let
            // only RedeemResult values through.
            handleResult((RedeemResult) result);
        }

        public void handleResult(RedeemResult result) {
            // Only code 0 opens the URL; every result that reaches here dismisses the dialog,
            // whatever its code.
            if (result.getCode() == 0) {
                dialog.openShareUrl(result.getUrl());
            }
            dialog.dismiss();
        }
    }

    private static final class RedeemResultErrorAction implements Action1 {

        final ShareDialog dialog;

        RedeemResultErrorAction(ShareDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void call(Object throwable) {
            onError((Throwable) throwable);
        }

        public void onError(Throwable throwable) {
            // errors are ignored
        }
    }

    /**
     * Works like RedeemResultFilter, but for RedeemResponse events.
     */
    private static final class RedeemResponseFilter implements Func1<RedeemResponse, Boolean> {

        final ShareDialog dialog;

        RedeemResponseFilter(ShareDialog dialog) {
            this.dialog = dialog;
        }

        // only accept responses addressed to this dialog
        @Override
        public Boolean call(RedeemResponse response) {
            return dialog.hashCode() == response.getCallerHash();
        }
    }

    private static final class RedeemResponseAction implements Action1 {

        final ShareDialog dialog;

        RedeemResponseAction(ShareDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void call(Object response) {
            handleResult((RedeemResponse) response);
        }

        public void handleResult(RedeemResponse response) {
            // The server message is shown for every matched response before the code is checked.
            Toast.makeText(dialog.getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
            // Only this one code opens the URL carried by the response; any other code just shows
            // the toast and closes the dialog.
            if (24928 == response.getCode()) {
                dialog.openShareUrl(response.getUrl());
            }
            dialog.dismiss();
        }
    }

    private static final class RedeemResponseErrorAction implements Action1 {

        final ShareDialog dialog;

        RedeemResponseErrorAction(ShareDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void call(Object throwable) {
            onError((Throwable) throwable);
        }

        public void onError(Throwable throwable) {
            // errors are ignored
        }
    }
}
