package com.veltadex.fanta.feature.common;

/**
 * 分页列表页面的标记接口
 */
public interface ListPage {
}
