/*
 * Builds a SpannableString for a label, optionally prefixing a public or private icon as an
 * ImageSpan drawn with GlobalState.appContext.
 */
package com.veltadex.fanta.feature.questiondetail.span;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.context.GlobalState;

public class LabelSpanBuilder {

    /**
     * 构建Label
     *
     * @param isPublic  是否是公开的
     * @param isPrivate 是否是私密的
     * @param label     标题
     */
    public static SpannableString buildLabel(boolean isPublic, boolean isPrivate, String label) {

        String kindUsed = label;
        // A null or empty label becomes "", giving an empty result when neither flag is set.
        String stringUsed = TextUtils.isEmpty(kindUsed) ? "" : kindUsed;
        // 添加空格
        if (isPublic || isPrivate) {
            // Two spaces let the icon cover the first while the second keeps a gap, so "Hi"
            // becomes "  Hi".
            stringUsed = "  " + stringUsed;
        }

        SpannableString stringSpan = new SpannableString(stringUsed);

        // 添加图片
        if (isPublic || isPrivate) {
            ImageSpan imageSpan = null;
            // isPublic wins when both flags are true, so only one icon is added.
            if (isPublic) {
                // The third argument 1 equals ImageSpan.ALIGN_BASELINE.
                imageSpan = new ImageSpan(GlobalState.appContext, R.drawable.ic_label_public, 1);
            } else if (isPrivate) {
                imageSpan = new ImageSpan(GlobalState.appContext, R.drawable.ic_label_private, 1);
            }
            if (imageSpan != null) {
                // Only index 0, an added space, is replaced, leaving the label text visible.
                stringSpan.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return stringSpan;
    }
}
