package com.veltadex.fanta.feature.common.list.item;

import com.veltadex.fanta.feature.common.answer.Listener;

/**
 * 列表中能接收语音播放状态的一项
 */
public interface ListItem extends Listener {
}
