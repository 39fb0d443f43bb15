package com.veltadex.fanta.feature.imageviewer.controller.params;

import com.veltadex.fanta.feature.imageviewer.controller.helper.ShareImageHelper;

/**
 * A share channel picked in the share-image dialog: pageId names the image viewer that opened it,
 * shareScene the dialog (its hash), channel where the image goes.
 */
public final class ShareImageAction {

    private final int pageId;
    private final int shareScene;
    private final ShareImageHelper.Channel channel;

    public ShareImageAction(int pageId, int shareScene, ShareImageHelper.Channel channel) {
        this.pageId = pageId;
        this.shareScene = shareScene;
        this.channel = channel;
    }

    public int getPageId() {
        return pageId;
    }

    public int getShareScene() {
        return shareScene;
    }

    public ShareImageHelper.Channel getChannel() {
        return channel;
    }
}
