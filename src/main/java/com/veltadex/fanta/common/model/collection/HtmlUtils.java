/*
 * Converts an HTML string to a Spanned, using FROM_HTML_MODE_LEGACY on API 24 and later and the
 * single-argument call below that; null input returns null.
 */
package com.veltadex.fanta.common.model.collection;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public final class HtmlUtils {

    public static Spanned fromHtml(String html) {
        if (html != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                return Html.fromHtml(html);
            }
        } else {
            return null;
        }
    }

}
