/*
 * Sets HTML-parsed text on TextViews, and sets a left compound icon chosen as the selected or
 * unselected drawable by a flag.
 */
package com.veltadex.fanta.common.view.style;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.StringRes;
import android.widget.TextView;

import com.veltadex.fanta.common.model.collection.HtmlUtils;

public final class TextViewHelper {

    /**
     * A null textView is ignored; the text is parsed by HtmlUtils.fromHtml before it is set.
     */
    public static void setHtmlText(final TextView textView, final String text) {
        if (textView != null) {
            textView.setText(HtmlUtils.fromHtml(text));
        }
    }

    public static void setTextRes(final TextView textView, @StringRes final int stringId) {
        if (textView != null) {
            // A missing string resource is caught and leaves the current text unchanged; a string
            // that resolves is still treated as HTML.
            try {
                final Resources resources = textView.getResources();
                setHtmlText(textView, resources.getString(stringId));
            } catch (Resources.NotFoundException e) {

            }
        }
    }

    /**
     * Unlike the text setters, this needs a non-null textView.
     */
    public static void setIconDrawable(TextView textView, boolean isSelected, int resIdSelected, int resIdUnSelected) {
        if (isSelected) {
            Drawable drawable = textView.getResources().getDrawable(resIdSelected);
            // setCompoundDrawables uses the bounds as given, so they are set first to the
            // drawable's minimum size; only the left slot is filled and the other three are
            // cleared.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = textView.getResources().getDrawable(resIdUnSelected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    public static void setIconDrawableFixed(TextView textView, boolean isSelected, int resIdSelected, int resIdUnSelected) {
        if (isSelected) {
            Drawable drawable = textView.getResources().getDrawable(resIdSelected);
            // Fixed bounds of 42 by 36 pixels are used whatever the image's own size, so it is
            // scaled to that box.
            drawable.setBounds(0, 0, 42, 36);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = textView.getResources().getDrawable(resIdUnSelected);
            drawable.setBounds(0, 0, 42, 36);
            textView.setCompoundDrawables(drawable, null, null, null);
        }
    }
}
