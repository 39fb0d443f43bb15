package com.veltadex.fanta.feature.common;

/**
 * 能自己处理返回键的页面
 */
public interface FragmentBackHandler {

    /**
     * 返回 true 表示已经处理，不再交给上一级
     */
    default boolean onBackPressed() {
        return false;
    }
}
