package com.veltadex.fanta.feature.common;

/**
 * 能自行处理返回键的页面
 */
public interface BackPressHandler {

    /**
     * @return true 表示已处理，宿主不再处理返回键
     */
    boolean onBackPressed();
}
