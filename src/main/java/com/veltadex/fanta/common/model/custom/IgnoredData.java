package com.veltadex.fanta.common.model.custom;

/**
 * 用于数据类型强转的接收类
 * 只解析预期要解析的类型，其他先忽略
 */
public final class IgnoredData {

}
