/*
 * Starts playback of voice answers in a talk detail list by finding a voice row in the
 * TalkDetailAdapter's items and posting a PlayVoiceEvent through EventPoster. playFirstVoice looks
 * for the first voice row whose answer has both a URL and a description. playNextVoice first finds
 * the row whose voice URL equals the given key, then the next voice row after it that has a URL.
 * Both methods read the chosen answer's URL, description and author. They attach that row's
 * VoiceBubble only when the row is on screen under a LinearLayoutManager; otherwise the event
 * carries null.
 */
package com.veltadex.fanta.feature.talk.controller.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.api.model6.Listening;
import com.veltadex.fanta.common.model.util.VoiceInfoUtils;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.feature.common.controller.event.EventPoster;
import com.veltadex.fanta.feature.talk.model.event.PlayVoiceEvent;
import com.veltadex.fanta.feature.talk.view.adapter.TalkDetailAdapter;
import com.veltadex.fanta.feature.talk.view.viewholder.TalkQuestionWithVoiceViewHolder;

import java.util.List;

public final class TalkVoicePlayer {

    /**
     * Shows a short toast, and does nothing when there is no context or the message is null or
     * empty.
     */
    private static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Moves playback from the voice whose URL equals voiceKey to the next playable voice row, and
     * does nothing when the RecyclerView or the adapter is null. If there is no next row, the
     * end-of-list toast is shown and nothing is posted. This also happens when voiceKey is empty
     * or matches no row.
     */
    public static void playNextVoice(RecyclerView recyclerView,
                                     TalkDetailAdapter adapter, String voiceKey, int fragmentHashCode) {
        if (recyclerView != null && adapter != null) {
            int nextPosition = findNextVoiceIndex(adapter.getItems(), voiceKey);
            if (nextPosition != -1 && nextPosition < adapter.getItemCount()) {
                TalkDetailAdapter.TalkItem item = adapter.getItems().get(nextPosition);
                Listening answer = item.answer;
                String voiceUrl = VoiceInfoUtils.getVoiceUrl(answer);
                String voiceDescription = VoiceInfoUtils.getVoiceDescription(answer);
                String voiceAuthor = VoiceInfoUtils.getVoiceAuthor(answer);
                // The bubble stays null unless the target row is laid out on screen, and the event
                // is posted either way, so the receiver has to handle a missing bubble.
                VoiceBubble voiceBubble = null;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Only rows between the first and last visible positions are looked up,
                    // because findViewHolderForAdapterPosition has no holder for rows that are off
                    // screen. For example, if rows 3 to 7 are visible and nextPosition is 9, the
                    // bubble stays null.
                    if (nextPosition >= firstVisibleItemPosition && nextPosition <= lastVisibleItemPosition) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(nextPosition);
                        // The instanceof test also rejects a null holder.
                        if (viewHolder instanceof TalkQuestionWithVoiceViewHolder) {
                            voiceBubble = ((TalkQuestionWithVoiceViewHolder) viewHolder).getVoiceBubble();
                        }
                    }
                }
                // The voiceUrl sent here is the value that findNextVoiceIndex compares with
                // voiceKey to locate this row again.
                EventPoster.post(new PlayVoiceEvent(fragmentHashCode, answer.getId(), voiceUrl, voiceDescription, voiceAuthor, voiceBubble));
                showToast(recyclerView.getContext(), "即将播放下一个回答~");
            } else {
                // This branch is reached for an empty key, an unmatched key, or a match with no
                // playable voice after it.
                showToast(recyclerView.getContext(), "列表已经播放完毕~");
            }
        }
    }

    // Finds the voice item matching the given key, then the next playable voice item after it.
    private static int findNextVoiceIndex(List<TalkDetailAdapter.TalkItem> items, String voiceKey) {
        // A null or empty key finds nothing and falls through to -1.
        if (!TextUtils.isEmpty(voiceKey)) {
            int currentIndex = -1;
            // First pass: find the first voice row whose URL equals the key. If several rows share
            // that URL, the earliest one wins.
            for (int i = 0; i < items.size(); i++) {
                TalkDetailAdapter.TalkItem item = items.get(i);
                if (item.type == TalkDetailAdapter.ItemViewType.TALK_QUESTION_WITH_VOICE) {
                    String voiceUrl = VoiceInfoUtils.getVoiceUrl(item.answer);
                    if (voiceKey.equals(voiceUrl)) {
                        currentIndex = i;
                        break;
                    }
                }
            }
            // Second pass: start just after the match and skip non-voice rows and voice rows with
            // an empty URL. For example, if the key matches index 2, index 3 is a text row, index
            // 4 is a voice row without a URL and index 5 is a voice row with one, the result is 5.
            if (currentIndex != -1) {
                for (int i = currentIndex + 1; i < items.size(); i++) {
                    TalkDetailAdapter.TalkItem item = items.get(i);
                    if (item.type == TalkDetailAdapter.ItemViewType.TALK_QUESTION_WITH_VOICE) {
                        String voiceUrl = VoiceInfoUtils.getVoiceUrl(item.answer);
                        if (!TextUtils.isEmpty(voiceUrl)) {
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Starts playback from the earliest playable voice row. Unlike playNextVoice, it shows no
     * toast, and it posts nothing when no such row exists.
     */
    public static void playFirstVoice(RecyclerView recyclerView, TalkDetailAdapter adapter, int fragmentHashCode) {
        if (recyclerView != null && adapter != null) {
            int firstPosition = findFirstVoiceIndex(adapter.getItems());
            if (firstPosition != -1 && firstPosition < adapter.getItemCount()) {
                TalkDetailAdapter.TalkItem item = adapter.getItems().get(firstPosition);
                Listening answer = item.answer;
                String voiceUrl = VoiceInfoUtils.getVoiceUrl(answer);
                String voiceDescription = VoiceInfoUtils.getVoiceDescription(answer);
                String voiceAuthor = VoiceInfoUtils.getVoiceAuthor(answer);
                VoiceBubble voiceBubble = null;

                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // This is the same visible-range check as in playNextVoice, so the bubble is
                    // null for rows that are off screen.
                    if (firstPosition >= firstVisibleItemPosition && firstPosition <= lastVisibleItemPosition) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(firstPosition);
                        if (viewHolder instanceof TalkQuestionWithVoiceViewHolder) {
                            voiceBubble = ((TalkQuestionWithVoiceViewHolder) viewHolder).getVoiceBubble();
                        }
                    }
                }
                EventPoster.post(new PlayVoiceEvent(fragmentHashCode, answer.getId(), voiceUrl, voiceDescription, voiceAuthor, voiceBubble));
            }
        }
    }

    /**
     * A row qualifies only if both its URL and its description are non-empty. This is stricter
     * than the next-row search, which needs only a URL.
     */
    private static int findFirstVoiceIndex(List<TalkDetailAdapter.TalkItem> items) {
        for (int i = 0; i < items.size(); i++) {
            TalkDetailAdapter.TalkItem item = items.get(i);
            if (item.type == TalkDetailAdapter.ItemViewType.TALK_QUESTION_WITH_VOICE) {
                String voiceUrl = VoiceInfoUtils.getVoiceUrl(item.answer);
                String voiceDescription = VoiceInfoUtils.getVoiceDescription(item.answer);
                if (!TextUtils.isEmpty(voiceUrl) && !TextUtils.isEmpty(voiceDescription)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
