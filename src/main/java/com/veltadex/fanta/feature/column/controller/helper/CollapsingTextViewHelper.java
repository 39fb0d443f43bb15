/*
 * Holds the three display states a collapsible text block can be in.
 */
package com.veltadex.fanta.feature.column.controller.helper;

public final class CollapsingTextViewHelper {

    public enum CollapsingStatus {

        /** 默认状态 */
        DEFAULT,

        /** 折叠状态 */
        FOLD,

        /** 展开状态 */
        UNFOLD,
    }
}
