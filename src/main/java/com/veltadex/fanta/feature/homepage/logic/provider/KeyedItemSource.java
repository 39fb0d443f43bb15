/*
 * Declares one lookup that returns an AnswerPlayerListener for a given string id.
 */
package com.veltadex.fanta.feature.homepage.logic.provider;

import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;

public interface KeyedItemSource {
    AnswerPlayerListener findItem(String id);
}
