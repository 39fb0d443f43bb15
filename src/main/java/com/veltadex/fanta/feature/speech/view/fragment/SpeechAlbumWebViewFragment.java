/*
 * A browser fragment with its own layout for speech album web pages. The factory stores the page
 * address and title in the arguments under "url" and "title".
 */
package com.veltadex.fanta.feature.speech.view.fragment;

import android.os.Bundle;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;

public final class SpeechAlbumWebViewFragment extends BrowserFragment {
    /**
     * This only builds the fragment and sets its arguments; no sharing takes place in this method.
     */
    public static SpeechAlbumWebViewFragment shareCurrentPage(String url, String pageTitle) {
        Bundle argument = new Bundle();
        argument.putString("url", url);
        argument.putString("title", pageTitle);
        SpeechAlbumWebViewFragment speechAlbumWebViewFragment = new SpeechAlbumWebViewFragment();
        speechAlbumWebViewFragment.setArguments(argument);
        return speechAlbumWebViewFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_speech_album_webview;
    }
}
