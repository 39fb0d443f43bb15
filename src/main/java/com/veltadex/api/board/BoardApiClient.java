/*
 * Singleton with the same base URL as ApiClient in this package. It is still a distinct instance
 * with its own lazy holder.
 */
package com.veltadex.api.board;

import com.veltadex.net.BaseApiClient;

public final class BoardApiClient extends BaseApiClient {

    private BoardApiClient() {
        super("https://board.app.example/v1/");
    }

    private static final class SingletonHolder {
        private static final BoardApiClient instance = new BoardApiClient();
    }

    public static BoardApiClient getInstance() {
        return SingletonHolder.instance;
    }
}
