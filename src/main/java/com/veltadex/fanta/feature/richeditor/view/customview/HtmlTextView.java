/*
 * Renders an HTML string in a text view. setHtmlText rewrites the markup with regular expressions
 * and parses it with Html.fromHtml, using one HtmlImageGetter and one CustomTagHandler.
 * rewriteSpans then swaps each URLSpan for a UrlClickSpan and, while forbidViewImage is true,
 * swaps each ImageSpan for an ImageGallerySpan that carries the URIs of all images.
 * shareImageExtras and forbidViewImage are only read while spans are built, so they must be set
 * before setHtmlText to affect them. Each setHtmlText call also installs a long-click listener
 * that opens a copy menu.
 */
package com.veltadex.fanta.feature.richeditor.view.customview;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.veltadex.fanta.feature.column.view.popwindow.ColumnPopupWindowUtil;
import com.veltadex.fanta.feature.richeditor.view.CustomTagHandler;
import com.veltadex.fanta.feature.richeditor.view.HtmlImageGetter;
import com.veltadex.fanta.feature.richeditor.view.LinkTouchMovementMethod;
import com.veltadex.fanta.feature.richeditor.view.span.ImageGallerySpan;
import com.veltadex.fanta.feature.richeditor.view.span.UrlClickSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示 Html 文本的控件，通过 setHtmlText() 方法传入 Html 文本。
 */

public final class HtmlTextView extends AppCompatTextView {

    /**
     * The raw string exactly as passed to setHtmlText, before any rewriting; getHtmlText returns
     * this, not the displayed text.
     */
    private String htmlText;

    /**
     * Handed to every ImageGallerySpan created in rewriteSpans; changing it later does not touch
     * spans already built.
     */
    private Bundle shareImageExtras;

    /**
     * Only stored and returned here; the view itself is passed to the image getter and tag
     * handler, which can read it through getContentWidth.
     */
    private int contentWidth;

    private HtmlImageGetter imageGetter;

    private CustomTagHandler tagHandler;

    /**
     * Starts as true in init; when false, rewriteSpans returns before the image step, so the
     * parsed ImageSpans stay unchanged.
     */
    private boolean forbidViewImage;

    public HtmlTextView(Context context) {
        super(context);
        init();
    }

    public HtmlTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HtmlTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors; the getter must exist before the tag handler, because the
     * handler is given that same getter instance.
     */
    private void init() {
        imageGetter = new HtmlImageGetter(this);
        tagHandler = new CustomTagHandler(this, imageGetter);
        forbidViewImage = true;
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setIsForbidViewImage(boolean forbidViewImage) {
        this.forbidViewImage = forbidViewImage;
    }

    public void setShareImageExtraValue(Bundle shareImageExtras) {
        this.shareImageExtras = shareImageExtras;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    /**
     * Worked trace of the rewrite chain: "<div>a</div><div>b</div>" becomes
     * "<br><div>a</div><br><div>b</div><br>", then "<br>a<br>b<br>" once the div tags are dropped,
     * then "a<br>b" after the leading and trailing breaks are trimmed. A null or empty string
     * skips parsing and is set as-is, and the movement method is left as it was.
     */
    public void setHtmlText(String htmlText) {
        this.htmlText = htmlText;

        if (!TextUtils.isEmpty(htmlText)) {

            // Renaming img means Html.fromHtml no longer treats it as a built-in tag and hands it
            // to the custom tag handler as an unknown tag.
            String fixHtmlText = htmlText
                    /*
                        在第一个 div 前加一个换行符
                     */
                    .replaceFirst("<div>", "<br><div>")
                    /*
                        在每个 </div> 后加一个换行符
                     */
                    .replaceAll("</div>", "</div><br>")
                    /*
                        去除 div 标签
                     */
                    .replaceAll("<div>|</div>", "")
                    /*
                        去除开头和结尾的换行符和空格
                     */
                    .replaceAll("^(<br>|&nbsp;| )*<br>|(<br>|&nbsp;| )+$", "")
                    /*
                        去掉换行符+空格+空格的情况
                     */
                    .replaceAll("<br>(<br>|&nbsp;| )+<br>", "<br><br>")
                    /*
                        把 img 标签换成 custom_img 标签
                     */
                    .replaceAll("<img", "<custom_img");

            // 根据系统版本的不同调用不同的方法
            Spanned spanned = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ?
                    Html.fromHtml(fixHtmlText, imageGetter, tagHandler) :
                    Html.fromHtml(fixHtmlText, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);

            // The rewritten copy is shown, so the displayed spans are the replacement spans, not
            // the ones Html.fromHtml produced.
            setText(rewriteSpans(spanned));

            // Installed only on the parsed path, so the replacement link spans get touch handling
            // through this movement method.
            setMovementMethod(LinkTouchMovementMethod.getInstance());

        } else {
            setText(htmlText);
        }

        // 长按复制功能
        setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ColumnPopupWindowUtil.showCopyMenu(HtmlTextView.this);
                return false;
            }
        });

    }

    public String getHtmlText() {
        return htmlText;
    }

    //把所有需要劫持的 ImageSpan 和 URLSpan 的行为替换为用于产生特殊效果的 Span 覆盖原有的 Span
    private Spanned rewriteSpans(Spanned originalSpanned) {

        if (originalSpanned == null) {
            return null;
        }

        // Copies into a mutable SpannableString so spans can be added and removed while
        // originalSpanned still answers getSpans.
        Spannable spannable = new SpannableString(originalSpanned);

        int spannedLength = originalSpanned.length();

        URLSpan[] urlSpan = originalSpanned.getSpans(0, spannedLength, URLSpan.class);

        // 处理超链接效果
        if (urlSpan != null && urlSpan.length > 0) {

            // setSpan must come before removeSpan: once a span is removed, getSpanEnd on spannable
            // returns -1, so the replacement would get a bad range.
            for(URLSpan span : urlSpan) {
                /**
                 * 注意！！！下面这行代码的执行顺序有先后之分，不可以调换顺序
                 */
                spannable.setSpan(new UrlClickSpan(span.getURL()),
                        originalSpanned.getSpanStart(span),
                        spannable.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.removeSpan(span);
            }
        }

        // forbidViewImage 为 false 时不加图片效果
        if (!forbidViewImage) {
            // Returns with link spans already replaced but the original ImageSpans kept.
            return spannable;
        }

        // 处理图片效果
        ImageSpan[] imgSpan = spannable.getSpans(0, spannable.length(), ImageSpan.class);

        // Keyed by start offset, the SparseArray orders image sources by position in the text; two
        // images starting at the same offset collapse to the last one put. Spans at offsets 7 and
        // 2 give a uriList of [source at 2, source at 7].
        SparseArray<ImageSpan> imageSpanSparseArray = new SparseArray<>();
        if (imgSpan != null && imgSpan.length > 0) {

            for (ImageSpan span : imgSpan) {
                imageSpanSparseArray.put(spannable.getSpanStart(span), span);
            }

            List<Uri> uriList = new ArrayList<>();

            for (int i = 0, size = imageSpanSparseArray.size(); i < size; i++) {
                // Each ImageSpan's source string is parsed into a Uri for the gallery list.
                uriList.add(Uri.parse(imageSpanSparseArray.valueAt(i).getSource()));
            }

            // i is the span's position in the array returned by getSpans; every gallery span
            // receives the same full uriList together with that position.
            for (int i = 0; i < imgSpan.length; i++) {
                ImageSpan span = imgSpan[i];
                /**
                 * 注意！！！下面这行代码的执行顺序有先后之分，不可以调换顺序
                 */
                spannable.setSpan(new ImageGallerySpan(span.getDrawable(), uriList, i, shareImageExtras),
                        spannable.getSpanStart(span),
                        spannable.getSpanEnd(span),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannable.removeSpan(span);
            }
        }

        return spannable;
    }

}
