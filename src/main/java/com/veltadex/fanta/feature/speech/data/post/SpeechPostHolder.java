/*
 * Holds one speech and one post with its replies, both mapped for Gson, and applies event-driven
 * edits to them in place. Each apply method first checks that the event's id equals the post's id
 * and returns whether it changed anything. Votes change the support flag and count, comments are
 * added to the reply list and may bump the speech's reply count, and updates copy the sticky or
 * selected flags. clear drops both references.
 */
package com.veltadex.fanta.feature.speech.data.post;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model4.Message2;
import com.veltadex.api.model4.PostUpdate;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.common.model.collection.IntegerUtils;
import com.veltadex.fanta.feature.speech.payload.CommentEvent;
import com.veltadex.fanta.feature.speech.payload.ReplyUpdateEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechDetailLoadedEvent;

import java.util.ArrayList;

public final class SpeechPostHolder {

    @SerializedName("speech")
    private SpeechDetail speech;
    @SerializedName("post_with_replies")
    private ReplyThread postWithReplies;

    public ReplyThread getPostWithReplies() {
        return postWithReplies;
    }

    public void setPostWithReplies(ReplyThread value) {
        this.postWithReplies = value;
    }

    public SpeechDetail getSpeech() {
        return speech;
    }

    public void setSpeech(SpeechDetail value) {
        this.speech = value;
    }

    /**
     * "support" sets supported and adds one to the count, treating a null count as 0. "oppose"
     * clears supported and subtracts one only while the count is above zero, so 3 becomes 2 and 0
     * stays 0. Any other action returns false.
     */
    public boolean applyVote(SpeechDetailLoadedEvent event) {
        if (event != null && event.getPostId() != null && postWithReplies != null && event.getPostId().equals(postWithReplies.getId())) {
            if ("support".equals(event.getAction())) {
                postWithReplies.setSupported(true);
                postWithReplies.setSupportCount(IntegerUtils.valueOrZero(postWithReplies.getSupportCount()) + 1);
                return true;
            } else if ("oppose".equals(event.getAction())) {
                postWithReplies.setSupported(false);
                if (IntegerUtils.valueOrZero(postWithReplies.getSupportCount()) > 0) {
                    postWithReplies.setSupportCount(postWithReplies.getSupportCount() - 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * On a matching post, a null reply list is first replaced by an empty one. A "voice" comment
     * is put at the front and marks the post as voice-replied; any other form is appended. The
     * speech's reply count rises by one only when the sender id equals the speech's respondent id.
     * The method returns true once the post id matches.
     */
    public boolean applyComment(CommentEvent event) {
        if (event != null && event.getTargetId() != null && event.getComment() != null && postWithReplies != null && event.getTargetId().equals(postWithReplies.getId())) {
            if (postWithReplies.getReplies() == null) {
                postWithReplies.setReplies(new ArrayList<>());
            }
            Message2 comment = event.getComment();
            if (comment != null) {
                if ("voice".equals(comment.getForm())) {
                    postWithReplies.setVrepliedByRespondent(true);
                    postWithReplies.getReplies().add(0, comment);
                } else {
                    postWithReplies.getReplies().add(comment);
                }
                if (comment.getSenderId() != null) {
                    if (speech != null && comment.getSenderId().equals(speech.getRespondentId())) {
                        speech.setRepliesCount(IntegerUtils.valueOrZero(speech.getRepliesCount()) + 1);
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Only the non-null fields of the PostUpdate are copied. The result is true if at least one
     * was copied, and false when both are null.
     */
    public boolean applyUpdate(ReplyUpdateEvent event) {
        boolean result = false;
        if (event != null && postWithReplies != null && event.getReplyId().equals(postWithReplies.getId())) {
            PostUpdate lesson = event.getLesson();
            if (lesson.isSticky() != null) {
                postWithReplies.setSticky(lesson.isSticky());
                result = true;
            }
            if (lesson.isSelected() != null) {
                postWithReplies.setSelected(lesson.isSelected());
                result = true;
            }
        }
        return result;
    }

    public void clear() {
        postWithReplies = null;
        speech = null;
    }
}
