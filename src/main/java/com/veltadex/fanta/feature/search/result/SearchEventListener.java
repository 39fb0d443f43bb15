/*
 * Lists one callback for each bus event type that SearchEventBinder forwards. SearchResultUpdater
 * implements it, and SearchResultHolder supplies the bodies.
 */
package com.veltadex.fanta.feature.search.result;

import com.veltadex.fanta.feature.common.event.FollowChangedEvent;
import com.veltadex.fanta.feature.pay.model.event.Nonce;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.questiondetail.model.AnswerData;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;

public interface SearchEventListener {

    void onVoteChanged(FollowChangedEvent event);

    void onSpeechCountChanged(ShareEvent event);

    void onItemUnlocked(Signature signature);

    void onOrderUpdated(Nonce nonce);

    void onAnswerCountChanged(AnswerData data);

}
