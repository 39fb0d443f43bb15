/*
 * A lazily created shared instance is set as a TextView's movement method. On finger lift it maps
 * the touch to a character offset and calls the first ClickableSpan there, or else the first
 * ImageGallerySpan, consuming the event. All other events, and lifts over neither span, go to
 * LinkMovementMethod.
 */
package com.veltadex.fanta.feature.richeditor.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.veltadex.fanta.feature.richeditor.view.span.ImageGallerySpan;

/**
 * Taps on links and on images of rich text: a link span or an image span under the finger gets
 * the click when the finger is lifted.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    private static LinkTouchMovementMethod instance;

    public static LinkTouchMovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkTouchMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are moved into layout space by removing the padding and adding the
            // scroll. For example, a tap at x 50 with 16 left padding and no scroll is layout x
            // 34.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                // When both kinds of span cover the offset, the link wins over the image.
                if (links.length > 0) {
                    links[0].onClick(widget);
                    return true;
                }
                ImageGallerySpan[] images = buffer.getSpans(offset, offset, ImageGallerySpan.class);
                if (images.length > 0) {
                    images[0].onClick(widget);
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
