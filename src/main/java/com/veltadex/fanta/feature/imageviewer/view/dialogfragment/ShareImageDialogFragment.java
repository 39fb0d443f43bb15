/*
 * Shows a share dialog for an image and turns each share-button tap into a ShareImageAction posted
 * on RxBus, tagged with the chosen channel, the source page id and the superclass's hash id. The
 * page id goes in through newInstance's arguments, is read back in initFromBundle, and is then
 * used by every share listener. The cancel button only dismisses the dialog.
 */
package com.veltadex.fanta.feature.imageviewer.view.dialogfragment;

import android.os.Bundle;
import android.view.View;

import com.veltadex.fanta.common.view.dialogfragment.FDShareDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.imageviewer.controller.helper.ShareImageHelper;
import com.veltadex.fanta.feature.imageviewer.controller.params.ShareImageAction;

/**
 * 分享图片的 Dialog
 */
public final class ShareImageDialogFragment extends FDShareDialogFragment {

    /**
     * Putting the id in the arguments Bundle, not a field, lets Android keep it when it recreates
     * the fragment; the key must match the one read in initFromBundle.
     */
    public static ShareImageDialogFragment newInstance(int sourcePageId) {
        Bundle argument = new Bundle();
        argument.putInt("source_page_id", sourcePageId);
        ShareImageDialogFragment fragment = new ShareImageDialogFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * Stays 0 if no arguments Bundle is present.
     */
    private int sourcePageId;

    @Override
    protected void initFromBundle(Bundle argument) {
        // Reads from getArguments() and ignores the argument parameter.
        Bundle bundle = getArguments();
        if (bundle != null) {
            sourcePageId = bundle.getInt("source_page_id");
        }
    }

    @Override
    protected void bindClickListeners() {
        //分享到微信朋友
        wechatView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // No sharing is done here; whatever subscribes to ShareImageAction on RxBus acts
                // on the channel.
                RxBus.post(new ShareImageAction(sourcePageId, getHashId(), ShareImageHelper.Channel.WECHAT_MESSAGE));
            }
        });

        //分享到微信朋友圈
        timelineView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                RxBus.post(new ShareImageAction(sourcePageId, getHashId(), ShareImageHelper.Channel.WECHAT_TIMELINE));
            }
        });

        //分享到新浪微博
        weiboView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                RxBus.post(new ShareImageAction(sourcePageId, getHashId(), ShareImageHelper.Channel.SINA_WEIBO));
            }
        });

        //不分享
        cancelView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Allowing state loss lets cancel close the dialog even after the host's state has
                // been saved.
                dismissAllowingStateLoss();
            }
        });
    }

}
