// Stand-in for the RichEditor view (jp.wasabeef.richeditor.RichEditor, in the variant that reports
// its inner HTML). It keeps the document as an HTML string: setHtml, insertLink and insertImage
// change it and tell the listener; nothing runs in the page.
package jp.wasabeef.richeditor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

public class RichEditor extends WebView {

    public interface OnInnerHTMLChangeListener {
        void onInnerHTMLChange(String html);
    }

    private String html = "";
    private String placeholder;
    private int editorHeight;
    private OnInnerHTMLChangeListener listener;

    public RichEditor(Context context) {
        super(context);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnInnerHTMLChangeListener(OnInnerHTMLChangeListener listener) {
        this.listener = listener;
    }

    private void changed() {
        if (listener != null) {
            listener.onInnerHTMLChange(html);
        }
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        changed();
    }

    public String getInnerHTML() {
        return html;
    }

    /**
     * Only stored here; the real editor shows this text in the page while it is empty.
     */
    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public void setEditorHeight(int px) {
        this.editorHeight = px;
    }

    public void focusEditor() {
        requestFocus();
    }

    /**
     * Appends to the end of the HTML, as insertImage does too, where the real editor inserts at
     * the selection.
     */
    public void insertLink(String href, String title) {
        html += "<a href=\"" + TextUtils.htmlEncode(href) + "\">" + TextUtils.htmlEncode(title) + "</a>";
        changed();
    }

    public void insertImage(String url, String alt, String width, String height) {
        html += "<img src=\"" + TextUtils.htmlEncode(url) + "\" alt=\"" + TextUtils.htmlEncode(alt)
                + "\" width=\"" + width + "\" height=\"" + height + "\"/>";
        changed();
    }
}
