/*
 * Holds one client per class loader, created when getInstance first loads SingletonHolder and
 * reused on every later call.
 */
package com.veltadex.api.comment;

import com.veltadex.net.BaseApiClient;

public final class CommentApi extends BaseApiClient {

    private CommentApi() {
        super("https://sub.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final CommentApi instance = new CommentApi();
    }

    public static CommentApi getInstance() {
        return SingletonHolder.instance;
    }
}
