package com.veltadex.fanta.feature.common.answer;

import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;

/**
 * 能接收语音播放状态的对象，如语音气泡
 */
public interface Listener extends AnswerPlayerListener {
}
