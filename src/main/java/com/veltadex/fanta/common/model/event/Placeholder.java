package com.veltadex.fanta.common.model.event;

/**
 * 占位
 */
@SuppressWarnings("unused")
public final class Placeholder {
}
