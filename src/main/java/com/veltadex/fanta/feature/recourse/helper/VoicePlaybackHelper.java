/*
 * Starts playback of the next voice answer in a question detail list. playNextVoice finds the
 * voice reply after the one named by voiceKey, takes its on-screen VoiceBubble if the row is
 * visible, and posts a PlayNextVoiceEvent on RxBus with the list id, voice id, key, url and
 * bubble. Replies are matched by a key made from id and creation date in getVoiceKey, which is
 * public so other code can build the same key.
 */
package com.veltadex.fanta.feature.recourse.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Toast;

import com.veltadex.api.model3.Voice;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.recourse.event.playback.PlayNextVoiceEvent;
import com.veltadex.fanta.feature.recourse.view.adapter.RecourseQuestionDetailListAdapter;
import com.veltadex.fanta.feature.recourse.view.viewholder.RecourseVoiceAnswerViewHolder;

import java.util.List;

/**
 * 语音播放相关 Helper
 */
public final class VoicePlaybackHelper {

    /**
     * A null context or empty text shows nothing.
     */
    private static void showToast(Context context, String content) {
        if (context != null && !TextUtils.isEmpty(content)) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    public static void playNextVoice(RecyclerView listView,
                                     RecourseQuestionDetailListAdapter listAdapter,
                                     String voiceKey, int listId) {
        if (listView == null || listAdapter == null) {
            return;
        }
        // 找到当前播放条目之后的下一条语音
        List<RecourseQuestionDetailListAdapter.QuestionItem> items = listAdapter.getItems();
        // findVoiceIndex returns the next playable reply, not the current one; -1 means no later
        // voice, which is reported as the end of the list.
        int voiceIndex = findVoiceIndex(items, voiceKey);
        if (voiceIndex == -1 || voiceIndex >= listAdapter.getItemCount()) {
            // 不再播放下一条了 :>
            showToast(listView.getContext(), "列表已经播放完毕~");
            return;
        }
        Voice voice = listAdapter.getItems().get(voiceIndex).reply;
        String voiceKeyOfSelf = getVoiceKey(voice);
        String voiceUrl = getVoiceUrl(voice);
        VoiceBubble voiceBubble = null;
        // The bubble is looked up only with a LinearLayoutManager and the row on screen; otherwise
        // the event carries a null bubble.
        if (listView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
            // 只在条目可见时取得其语音气泡
            if (voiceIndex >= layoutManager.findFirstVisibleItemPosition()
                    && voiceIndex <= layoutManager.findLastVisibleItemPosition()) {
                // A holder of any other type also leaves the bubble null.
                RecyclerView.ViewHolder viewHolder = listView.findViewHolderForAdapterPosition(voiceIndex);
                if (viewHolder instanceof RecourseVoiceAnswerViewHolder) {
                    RecourseVoiceAnswerViewHolder answerViewHolder = (RecourseVoiceAnswerViewHolder) viewHolder;
                    voiceBubble = answerViewHolder.getVoiceBubble();
                }
            }
        }

        RxBus.post(new PlayNextVoiceEvent(listId, voice.getId(), voiceKeyOfSelf, voiceUrl, voiceBubble));
        showToast(listView.getContext(), "即将播放下一个回答~");
    }

    /**
     * Two passes: first find the first voice reply whose key equals voiceKey, then scan on for the
     * next voice reply with a non-empty key. For items [text, voice A, text, voice B] with A's key
     * the result is 3. An empty voiceKey, no match, or a match with no later voice returns -1.
     */
    private static int findVoiceIndex(List<RecourseQuestionDetailListAdapter.QuestionItem> items, String voiceKey) {
        int voiceIndex = -1;
        if (TextUtils.isEmpty(voiceKey)) {
            return voiceIndex;
        }
        for (int i = 0; i < items.size(); i ++) {
            RecourseQuestionDetailListAdapter.QuestionItem item = items.get(i);
            if (item.type == RecourseQuestionDetailListAdapter.ItemViewType.REPLY_WITH_VOICE) {
                if (voiceKey.equals(getVoiceKey(item.reply))) {
                    voiceIndex = i;
                    break;
                }
            }
        }
        if (voiceIndex == -1) {
            return voiceIndex;
        }
        for (int i = (voiceIndex + 1); i < items.size(); i ++) {
            RecourseQuestionDetailListAdapter.QuestionItem item = items.get(i);
            if (item.type == RecourseQuestionDetailListAdapter.ItemViewType.REPLY_WITH_VOICE) {
                if (!TextUtils.isEmpty(getVoiceKey(item.reply))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Key is id@dateCreated, or just the id when the date is empty; id abc with date d gives
     * abc@d. An empty id, or a null reply, gives null.
     */
    public static String getVoiceKey(Voice reply) {
        String head = getVoiceKeyHead(reply);
        if (!TextUtils.isEmpty(head)) {
            String tail = getVoiceKeyTail(reply);
            if (!TextUtils.isEmpty(tail)) {
                return head + "@" + tail;
            } else {
                return head;
            }
        } else {
            return null;
        }
    }

    /**
     * Catching Exception turns a null reply into a null key part instead of a crash.
     */
    private static String getVoiceKeyHead(Voice reply) {
        try {
            return reply.getId();
        } catch (Exception e) {
            return null;
        }
    }

    private static String getVoiceKeyTail(Voice reply) {
        try {
            return reply.getDateCreated();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * As with the key parts, a null reply yields a null url instead of throwing.
     */
    private static String getVoiceUrl(Voice reply) {
        try {
            return reply.getVoiceUrl();
        } catch (Exception e) {
            return null;
        }
    }

}
