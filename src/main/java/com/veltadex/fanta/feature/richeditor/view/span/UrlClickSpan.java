package com.veltadex.fanta.feature.richeditor.view.span;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

import com.veltadex.fanta.feature.richeditor.helper.LinkRouter;

/**
 * A link in rich text: a tap routes the url through {@link LinkRouter} (an in-app screen, the
 * in-app browser, or the outside browser).
 */
public class UrlClickSpan extends ClickableSpan {

    private final String url;

    public UrlClickSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View widget) {
        LinkRouter.routeUrl(url);
    }
}
