/*
 * Declares one method that returns an AnswerPlayerListener and takes no argument.
 */
package com.veltadex.fanta.feature.homepage.logic.provider;

import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;

public interface ItemProvider {
    AnswerPlayerListener getItem();
}
