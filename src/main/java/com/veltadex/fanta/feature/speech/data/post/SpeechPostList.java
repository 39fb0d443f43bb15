/*
 * Paged list of reply threads under one speech, with a filter name that starts as "default"; all
 * three are mapped for Gson. The apply methods make the same edits as SpeechPostHolder, but they
 * search the inherited items for a thread whose id matches the event. addPost turns a new reply
 * into a thread and inserts it below the leading sticky threads, but only under the "default"
 * filter. clear resets the inherited list state, then the filter and the speech.
 */
package com.veltadex.fanta.feature.speech.data.post;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.PostUpdate;
import com.veltadex.api.model4.Reply;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntegerUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.speech.payload.CommentEvent;
import com.veltadex.fanta.feature.speech.payload.ReplyUpdateEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechDataEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechDetailLoadedEvent;

import java.util.ArrayList;

public final class SpeechPostList extends DataList<ReplyThread> {

    @SerializedName("speech")
    private SpeechDetail speech;
    @SerializedName("speech_post_filter")
    @NonNull
    private String speechPostFilter = "default";

    @NonNull
    public String getSpeechPostFilter() {
        return speechPostFilter;
    }

    public void setSpeechPostFilter(@NonNull String speechPostFilter) {
        this.speechPostFilter = speechPostFilter;
    }

    public SpeechDetail getSpeech() {
        return speech;
    }

    public void setSpeech(SpeechDetail value) {
        this.speech = value;
    }

    /**
     * Returns true at the first thread whose id matches when the action is "support" or "oppose".
     * With any other action, the search goes on through later items and ends with false.
     */
    public boolean applyVote(SpeechDetailLoadedEvent event) {
        if (event != null && event.getPostId() != null && !ListUtils.isEmpty(items)) {
            for (ReplyThread item : items) {
                if (item != null && event.getPostId().equals(item.getId())) {
                    if ("support".equals(event.getAction())) {
                        item.setSupported(true);
                        item.setSupportCount(IntegerUtils.valueOrZero(item.getSupportCount()) + 1);
                        return true;
                    } else if ("oppose".equals(event.getAction())) {
                        item.setSupported(false);
                        if (IntegerUtils.valueOrZero(item.getSupportCount()) > 0) {
                            item.setSupportCount(item.getSupportCount() - 1);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Edits only the first thread whose id matches, then returns true, using the same voice-first
     * and respondent-count rules as SpeechPostHolder.applyComment.
     */
    public boolean applyComment(CommentEvent event) {
        if (event != null && event.getTargetId() != null && event.getComment() != null && !ListUtils.isEmpty(items)) {
            for (ReplyThread item : items) {
                if (item != null && event.getTargetId().equals(item.getId())) {
                    if (item.getReplies() == null) {
                        item.setReplies(new ArrayList<>());
                    }
                    Message2 comment = event.getComment();
                    if (comment != null) {
                        if ("voice".equals(comment.getForm())) {
                            item.setVrepliedByRespondent(true);
                            item.getReplies().add(0, comment);
                        } else {
                            item.getReplies().add(comment);
                        }
                        if (comment.getSenderId() != null) {
                            if (speech != null && comment.getSenderId().equals(speech.getRespondentId())) {
                                speech.setRepliesCount(IntegerUtils.valueOrZero(speech.getRepliesCount()) + 1);
                            }
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stops at the first thread whose id matches, so later threads with the same id are left
     * unchanged. The result is false when the update carries neither flag.
     */
    public boolean applyUpdate(ReplyUpdateEvent event) {
        boolean result = false;
        if (event != null && !ListUtils.isEmpty(items)) {
            for (ReplyThread item : items) {
                if (item != null && event.getReplyId().equals(item.getId())) {
                    PostUpdate lesson = event.getLesson();
                    if (lesson.isSticky() != null) {
                        item.setSticky(lesson.isSticky());
                        result = true;
                    }
                    if (lesson.isSelected() != null) {
                        item.setSelected(lesson.isSelected());
                        result = true;
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the index where the new thread was inserted, or -1 in these cases: the event or its
     * reply is null, the conversion fails, or the filter is not "default".
     */
    public int addPost(SpeechDataEvent event) {
        if (event != null) {
            Reply speechData = event.getSpeechData();
            if (speechData != null) {
                ReplyThread replyThread = null;
                try {
                    Gson gson = new Gson();
                    // Copies the reply into a ReplyThread by writing it to JSON and parsing that
                    // JSON back, so only fields with matching JSON names carry over.
                    replyThread = gson.fromJson(gson.toJson(speechData), ReplyThread.class);
                } catch (JsonSyntaxException e) {
                    // conversion failed, nothing is added
                }
                if (replyThread != null && "default".equals(speechPostFilter)) {
                    // A null or empty list is replaced by a new list that holds just this thread,
                    // at index 0.
                    if (ListUtils.isEmpty(items)) {
                        items = new ArrayList<>();
                        items.add(replyThread);
                        return 0;
                    } else {
                        // Counts the leading run of sticky threads; a null sticky flag counts as
                        // not sticky. For example, with the items sticky, sticky, normal, the
                        // index is 2 and the new post becomes third. A sticky thread after the
                        // first non-sticky one is not counted.
                        int index = 0;
                        for (ReplyThread item : items) {
                            if (BooleanUtils.valueOrFalse(item.getSticky())) {
                                index++;
                            } else {
                                break;
                            }
                        }
                        items.add(index, replyThread);
                        return index;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void clear() {
        // Resets the inherited list state first, then restores the default filter and drops the
        // speech.
        super.clear();
        speechPostFilter = "default";
        speech = null;
    }
}
