/*
 * Abstract list row for a small-class comment: bind() first builds one styled line of text and
 * then sets up the optional voice attachment. bindText appends each piece (sender nickname, role
 * tag, reply marker, reply target's nickname and role tag, then ":" and the content) to a
 * StringBuilder and records its half-open character range as a Segment. It then turns each Segment
 * into a colour or clickable span. bindVoice syncs the voice bubble with the shared player from
 * AnswerManager. Subclasses supply the abstract properties and must set item, because playVoice
 * posts nothing while item is null.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.veltadex.api.model.Account
import com.veltadex.api.model.VoiceSummary
import com.veltadex.fanta.R
import com.veltadex.fanta.common.util.TimeUtil
import com.veltadex.fanta.common.view.customview.SpeechVoiceBubble
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.common.AnswerManager
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentItem
import com.veltadex.fanta.feature.speech.payload.LessonEvent

/**
 * 小班课评论
 */
abstract class ClassMessageViewHolder<T>(itemView: View, val itemPosition: Int, private val saAppViewScreenHelper: ReferrerTracker): BaseRecyclerHolder(itemView) {

    /**
     * Abstract values the subclass maps from its own model; voiceSource is the object posted on
     * RxBus when the comment's content is tapped.
     */
    abstract val author: Account?

    abstract val voice: VoiceSummary?

    abstract val replyAuthor: Account?

    abstract val content: String?

    abstract val voiceUrl: String?

    abstract val voiceId: String?

    abstract val voiceSource: ClassCommentItem<T>

    /**
     * Must be non-null before playVoice will post voiceSource.
     */
    protected var item: T? = null

    protected var playing: Boolean = false

    /**
     * Views are looked up by id and kept nullable, so a layout without one of them makes every ?.
     * call on it a no-op.
     */
    private val textContent: TextView? = findView(R.id.text_view_text_content) as TextView?

    private val voiceParent: RelativeLayout? = findView(R.id.relative_layout_voice_parent) as RelativeLayout?

    protected val voiceBubble: SpeechVoiceBubble? = findView(R.id.voice_bubble_voice_content) as SpeechVoiceBubble?

    private val voiceDuration: TextView? = findView(R.id.text_view_voice_duration) as TextView?

    protected open fun bind() {
        bindText()
        bindVoice()
    }

    /**
     * Empty hook that bindVoice calls when it binds a voice and again when that voice is not the
     * player's current file.
     */
    open fun onVoiceStopped() {

    }

    private fun bindText() {
        ExposureEvents.trackView(textContent, saAppViewScreenHelper)

        textContent?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(p0: Int, p1: View) {
                // 文本本身点击不做处理
            }
        })

        val sb = StringBuilder()
        val segments = ArrayList<Segment>()

        var lastIndex = 0
        var lastSegment: Segment
        sb.append(author?.nickname ?: "")
        lastIndex = sb.length
        // The sender segment is added only when the nickname is non-empty, so no zero-length span
        // is created.
        if (sb.isNotEmpty()) {
            lastSegment = Segment("sender", 0, lastIndex, "#6780b4", false)
            segments.add(lastSegment)
        }

        // A presenter always gets the presenter tag. A guest gets its roleName in brackets, or an
        // empty string if roleName is empty, which still adds a zero-length role-name segment.
        if (author != null && author?.isPresenter == true || author != null && author?.isGuest == true) {
            val roleStart = lastIndex
            sb.append(
                when {
                    author?.isPresenter == true -> "(主讲)"
                    author?.isGuest == true && !author?.roleName.isNullOrEmpty() -> "(" + author?.roleName + ")"
                    else -> ""
                }
            )
            lastIndex = sb.length
            lastSegment = Segment("role-name", roleStart, lastIndex, "#999999", false)
            segments.add(lastSegment)
        }

        val replyAuthorId = replyAuthor?.id

        if (!replyAuthorId.isNullOrEmpty()) {
            sb.append("回复")
            lastIndex = sb.length
            // The reply marker is two characters long, so the segment runs from two before the new
            // end up to it.
            lastSegment = Segment("normal", lastIndex - 2, lastIndex, "#151515", false)
            segments.add(lastSegment)

            val replyContent = replyContent
            if (!replyContent.isNullOrEmpty()) {
                sb.append(replyContent)
                lastIndex = sb.length
                // The receiver range ends at the current length and starts the nickname's length
                // before it.
                lastSegment = Segment("receiver", lastIndex - (replyContent?.length ?: 0), lastIndex, "#6780b4", false)
                segments.add(lastSegment)
            }

            if (replyAuthor?.isPresenter == true || replyAuthor?.isGuest == true) {
                val roleStart = lastIndex
                sb.append(
                        if (replyAuthor?.isPresenter == true) {
                            "(主讲)"
                        } else if (replyAuthor?.isGuest == true && !replyAuthor?.roleName.isNullOrEmpty()) {
                            "(" + replyAuthor?.roleName + ")"
                        } else {
                            ""
                        }
                )
                lastIndex = sb.length
                lastSegment = Segment("role-name", roleStart, lastIndex, "#999999", false)
                segments.add(lastSegment)
            }
        }

        // The content segment starts at the colon, so the colon takes the content colour. For
        // example, nickname "Ann" gives sender 0..3, a four-character presenter tag gives
        // role-name 3..7, and content starts at 7.
        val start = lastIndex
        sb.append(":" + (content ?: ""))
        lastIndex = sb.length
        lastSegment = Segment("content", start,lastIndex, "#4a4a4a", false)
        segments.add(lastSegment)

        val spanString = SpannableString(sb.toString())

        // Each segment is dispatched by its type string; return@forEach skips to the next segment,
        // like continue.
        segments.forEach {
            segment ->

            if ("sender" == segment.type) {
                spanString.setSpan(object : ClickableSpan() {
                    override fun onClick(view: View) {
                        val sender = author
                        val id = sender?.id
                        if (sender != null && !id.isNullOrEmpty()) {
                            // Opens the sender's account homepage with the id parsed as an Int,
                            // plus the nickname and avatar.
                            AccountHomepageFragment.newInstance(
                                    id.toInt(),
                                    sender.nickname,
                                    sender.avatar,
                                    null, null, null, null, null, null, null, null).postEventWithoutContext()
                        }
                    }

                    // Overriding updateDrawState replaces the default link look: the text keeps
                    // the segment's colour and bold flag, with no underline.
                    override fun updateDrawState(ds: TextPaint) {
                        ds?.isFakeBoldText = segment.bold
                        ds?.color = Color.parseColor(segment.colorString)
                        ds?.isUnderlineText = false
                    }

                }, segment.start, segment.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                return@forEach
            }

            if ("normal" == segment.type || "role-name" == segment.type) {
                spanString.setSpan(ForegroundColorSpan(Color.parseColor(segment.colorString)), segment.start, segment.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                return@forEach
            }

            if ("receiver" == segment.type) {
                spanString.setSpan(object : ClickableSpan() {

                    override fun onClick(view: View) {
                        val receiver = replyAuthor
                        val id = receiver?.id
                        if (receiver != null && !id.isNullOrEmpty()) {
                            AccountHomepageFragment.newInstance(
                                    id.toInt(),
                                    receiver.nickname,
                                    receiver.avatar,
                                    null, null, null, null, null, null, null, null).postEventWithoutContext()
                        }

                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds?.isFakeBoldText = segment.bold
                        ds?.color = Color.parseColor(segment.colorString)
                        ds?.isUnderlineText = false
                    }

                }, segment.start, segment.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                return@forEach
            }

            // Tapping the content text goes through the same playVoice check as tapping the voice
            // area.
            if ("content" == segment.type) {
                spanString.setSpan(object : ClickableSpan() {
                    override fun onClick(v: View) {
                        playVoice()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds?.isFakeBoldText = segment.bold
                        ds?.color = Color.parseColor(segment.colorString)
                        ds?.isUnderlineText = false
                    }

                }, start, segment.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }

        }

        textContent?.text = spanString
        // ClickableSpans only receive taps when the TextView uses LinkMovementMethod.
        textContent?.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The reply target's nickname is the text shown after the reply marker.
     */
    private val replyContent: String? get() {
        return replyAuthor?.nickname
    }

    /**
     * Passes the possibly null duration straight to TimeUtil for formatting.
     */
    private val voiceDurationText: String get() {
        return TimeUtil.formatSecondsAsMinutes(voice?.duration)
    }

    private fun bindVoice() {
        val voice = voice
        // The voice area is shown only when the voice exists and has a non-empty id; otherwise it
        // is hidden.
        if (voice != null && !voice.id.isNullOrEmpty()) {

            voiceParent?.visibility = View.VISIBLE
            voiceParent?.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(p0: Int, p1: View?) {
                    playVoice()
                }

            })

            onVoiceStopped()

            ExposureEvents.trackView(voiceBubble, saAppViewScreenHelper)

            voiceBubble?.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(p0: Int, p1: View?) {
                    // A tap on the bubble posts the row position, both voice ids and the bubble
                    // view, so a receiver can drive playback and update this bubble.
                    RxBus.post(LessonEvent(itemPosition, voiceId, voice.id, voiceBubble))
                }
            })

            val helper = AnswerManager.getHelper()

            val player = helper?.player

            // This voice counts as playing only when the shared player's current file equals
            // voiceId.
            var playing = (player != null && player.currentFile == voiceId)

            if (playing) {
                // Copies the player's current state and position into the bubble, defaulting to 0
                // when those values are null.
                voiceBubble?.onStateChanged(player?.currentFile, player?.state ?: 0, player?.currentPosition ?: 0)
                // The hasListener check keeps a rebinding from registering the same bubble twice.
                if (player != null && !player.hasListener(voiceBubble)) {
                    player.addListener(voiceBubble)
                }
            } else {
                // Rows are reused, so the bubble is detached here to stop it receiving progress
                // for another item's playback.
                if (player != null && player.hasListener(voiceBubble)) {
                    player.removeListener(voiceBubble)
                }
                voiceBubble?.showIdleHint()
                onVoiceStopped()
            }

            voiceDuration?.text = voiceDurationText

        } else {
            voiceParent?.visibility = View.GONE
        }
    }

    private fun playVoice() {
        val url = voiceUrl
        if (!url.isNullOrEmpty() && !voiceId.isNullOrEmpty() && item != null) {
            RxBus.post(voiceSource)
        }
    }

    /**
     * Holds a half-open range [start, end) and a hex colour string, which is parsed each time the
     * span is drawn.
     */
    private class Segment(val type: String, val start: Int, val end: Int, val colorString: String, val bold: Boolean) {
        companion object
    }
}
