/*
 * Sets or replaces the maximum-length filter on an EditText while keeping all its other input
 * filters.
 */
package com.veltadex.fanta.common.view.style;

import android.text.InputFilter;
import android.widget.EditText;

/**
 * 输入字符数限制器。
 * <p>
 * 限制 EditText 可以输入字符数的上限。
 *
 */
public final class InputLengthLimiter {

    /**
     * 设置 EditText 可以输入字符数的上限。
     *
     * @param editText  输入框实例
     * @param maxLength 上限数
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        if (editText == null) {
            return;
        }
        InputFilter[] filters = editText.getFilters();
        int lengthFilterIndex;
        if (filters != null) {
            lengthFilterIndex = -1;
            for (int i = 0; i < filters.length; ++i) {
                // Only the first LengthFilter is replaced. With none, the array grows by one and
                // the new filter goes last; for example, [A, B] becomes [A, B,
                // LengthFilter(maxLength)].
                if (filters[i] instanceof InputFilter.LengthFilter) {
                    lengthFilterIndex = i;
                    break;
                }
            }
            if (lengthFilterIndex == -1) {
                InputFilter[] newFilters = new InputFilter[filters.length + 1];
                System.arraycopy(filters, 0, newFilters, 0, filters.length);
                lengthFilterIndex = newFilters.length - 1;
                filters = newFilters;
            }
        } else {
            // A null filter array becomes a one-element array holding only the length filter.
            filters = new InputFilter[1];
            lengthFilterIndex = filters.length - 1;
        }
        filters[lengthFilterIndex] = new InputFilter.LengthFilter(maxLength);
        // setFilters is needed because a grown or new array is an object the view does not hold
        // yet.
        editText.setFilters(filters);
    }
}
