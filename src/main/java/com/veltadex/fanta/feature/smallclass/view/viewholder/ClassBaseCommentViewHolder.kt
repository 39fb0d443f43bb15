/*
 * Binds one comment row in a RecyclerView: subclasses expose the row's data through the abstract
 * properties and handle the click hooks, while this class fills the views and wires the listeners.
 * bind() runs each section in a fixed order: author, badges, menu, text, voice and pictures,
 * progress, date, share, likes, secondary comments, divider and item click. bindLiking,
 * bindComments and bindStickAndExcellent can also be rerun alone through the update methods for
 * partial refreshes. The expandedStates array and the AnswerManager player are shared outside the
 * holder, so expansion and playback state follow the data rather than the recycled view.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder

import android.graphics.Color
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.SparseBooleanArray
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.veltadex.api.model.Account
import com.veltadex.api.model.Course2
import com.veltadex.fanta.R
import com.veltadex.fanta.common.DebugLog
import com.veltadex.fanta.common.model.collection.ImageUtils
import com.veltadex.fanta.common.util.ExpandTextHelper
import com.veltadex.fanta.common.util.ResourceUtils
import com.veltadex.fanta.common.util.TimeUtil
import com.veltadex.fanta.common.view.customview.AvatarView
import com.veltadex.fanta.common.view.customview.ColumnReplyExpandableTextView
import com.veltadex.fanta.common.view.customview.ExpandTextView
import com.veltadex.fanta.common.view.customview.SpeechVoiceBubble
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder
import com.veltadex.fanta.feature.common.AnswerManager
import com.veltadex.fanta.feature.common.GKOnClickListener
import com.veltadex.fanta.feature.common.answer.AnswerPlayer
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.common.storage.AccountHelper
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker
import com.veltadex.fanta.feature.analytics.event.ExposureEvents
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassImageAdapter
import com.veltadex.fanta.feature.smallclass.view.adapter.ClassSecondaryCommentBaseAdapter
import com.veltadex.fanta.feature.smallclass.view.popwindow.ClassPopupWindowUtil
import com.veltadex.fanta.feature.speech.payload.LessonEvent
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * Description : 所有评论 ViewHolder 的基类
 */
abstract class ClassBaseCommentViewHolder<MD, SMD, AD: ClassSecondaryCommentBaseAdapter<SMD>>(itemView: View,
                                                                                              protected val viewType: Int,
                                                                                              protected val isSimplified: Boolean,
                                                                                              protected val saAppViewScreenHelper: ReferrerTracker,
                                                                                              private val expandedStates: SparseBooleanArray?)
    : BaseRecyclerHolder(itemView) {

    /**
     * Nothing in this class assigns it. When it is null, the menu stays hidden and taps on like or
     * reply show the enrollment toast instead of calling the hooks.
     */
    protected var comment: Course2? = null
    protected var data: MD? = null
    /**
     * Only bind() reads this flag, so changing it has no effect until the next bind.
     */
    protected var hideDivider: Boolean = false
    /* 头部布局 */
    private val avatarView: AvatarView?
    private val nicknameView: TextView?
    private val menuView: ImageView?
    /* 中部布局 */
    private val stickView: TextView?
    private val homeWorkView: TextView?
    private val replyTextView: ColumnReplyExpandableTextView?//回复别人的内容
    private val expandLayout: LinearLayout?
    private val contentTextView: ExpandTextView?//原本的内容
    private val expandButton: TextView?
    private val voiceLayout: RelativeLayout?
    protected val voiceBubble: SpeechVoiceBubble?
    private val voiceDurationView: TextView?
    private val pictureList: RecyclerView?
    private val progressView: TextView?
    /* 底部布局 */
    private val dateView: TextView?
    private val likingCountView: TextView?
    private val likingView: ImageView?
    private val replyCountView: TextView?
    private val replyView: ImageView?
    private val shareView: ImageView?
    /* 评论列表 */
    private val commentList: RecyclerView?
    /* 分割线 */
    private val dividerView: View?
    /* 金牌作业 */
    private val excellentView: ImageView?

    private val avatarDisplayOptions: DisplayImageOptions

    /**
     * Passed to ClassImageAdapter on every bindPictures call; the default is normal picture mode.
     */
    open val isLargePictureMode: Boolean
        get() = false

    /**
     * Formatted by TimeUtil.formatSecondsAsMinutes, and only when the row has a voice URL.
     */
    open val voiceDuration: Int?
        get() = 0

    // 公共API
    abstract val sourceId: String?
    abstract val voiceId: String?
    abstract val user: Account?
    abstract val isLecturer: Boolean?
    abstract val isStick: Boolean?
    abstract val content: String?
    abstract val voiceUrl: String?
    abstract val pictures: List<String>?
    abstract val learnedDays: Int?
    abstract val isShareable: Boolean?
    abstract val date: String?
    abstract val replyCount: Int
    /**
     * Only this count decides whether the secondary comment list is shown; replyCount just feeds
     * the reply counter text.
     */
    abstract val commentCount: Int
    abstract val isLiked: Boolean?
    abstract val isAnonymous: Boolean?
    abstract val likingCount: Int
    /**
     * The getter is read once per bindComments, and its result is attached to commentList and
     * refreshed.
     */
    abstract val commentAdapter: AD
    abstract val isExcellent: Boolean?

    // 事件响应
    abstract fun onContentClick()

    abstract fun onReplyClick()

    abstract fun onLikeClick()

    /**
     * Called only when the share button is visible, that is when isShareable is true.
     */
    open fun onShareClick() { }

    /**
     * Called at the start of bindVoiceBubble, and again when this row's audio is not the one
     * playing.
     */
    open fun onVoiceReset() { }

    /**
     * Every view is looked up as nullable, so a layout that lacks one simply skips that section in
     * the binders, except contentTextView, which bindContent dereferences with !!.
     */
    init {
        val context = itemView.context
        val resources = context.resources
        avatarView = findViewById(R.id.avatar_view) as AvatarView?
        nicknameView = findViewById(R.id.text_view_nickname) as TextView?
        menuView = findViewById(R.id.image_view_menu) as ImageView?
        stickView = findViewById(R.id.text_view_stick) as TextView?
        homeWorkView = findViewById(R.id.text_view_my_home_work) as TextView?
        replyTextView = findViewById(R.id.expandable_text_view_content) as ColumnReplyExpandableTextView?
        expandLayout = findViewById(R.id.linear_layout) as LinearLayout?
        contentTextView = findViewById(R.id.text_view_content) as ExpandTextView?
        expandButton = findViewById(R.id.text_view_expand_button) as TextView?
        voiceLayout = findViewById(R.id.relative_layout_voice_parent) as RelativeLayout?
        voiceBubble = findViewById(R.id.voice_bubble_voice_content) as SpeechVoiceBubble?
        voiceDurationView = findViewById(R.id.text_view_voice_duration) as TextView?
        pictureList = findViewById(R.id.recycler_view_picture_content) as RecyclerView?
        progressView = findViewById(R.id.text_view_progress) as TextView?

        dateView = findViewById(R.id.text_view_date) as TextView?
        likingCountView = findViewById(R.id.drawable_text_view_liking) as TextView?
        likingView = findViewById(R.id.image_view_liking) as ImageView?
        replyCountView = findViewById(R.id.drawable_text_view_reply) as TextView?
        replyView = findViewById(R.id.image_view_reply) as ImageView?
        shareView = findViewById(R.id.image_view_share_to_wechat) as ImageView?
        commentList = findViewById(R.id.recycler_view_comment) as RecyclerView?
        dividerView = findViewById(R.id.view_divider)
        // 金牌作业
        excellentView = findViewById(R.id.image_view_homework_excellent) as ImageView?
        // 头像配置
        avatarDisplayOptions = ImageUtils.defaultAvatarOptions(
                resources.getDimensionPixelOffset(R.dimen.class_comment_list_of_announcement_avatar_size) / 2)
        // 图片 Item 装饰器
        if (null != pictureList) {
            // The decoration is added once here rather than in bind, so offsets don't stack up
            // when the holder is rebound.
            pictureList.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // 网格形式
                    if (parent.layoutManager is GridLayoutManager) {
                        // 留点空隙
                        val itemSize = resources.getDimensionPixelSize(R.dimen.image_item_space)
                        // Every side gets the full spacing, so neighbouring images end up twice
                        // image_item_space apart.
                        outRect.set(itemSize, itemSize, itemSize, itemSize)
                    }
                }
            })
        }
        // 神策
        val props = HashMap<String, Any>(1)
        // This property goes only with the share button's exposure tracking; the whole-item
        // exposure below has none.
        props["icon_content"] = "微信"
        ExposureEvents.trackView(shareView, saAppViewScreenHelper, props)
        // 曝光
        ExposureEvents.trackView(itemView, saAppViewScreenHelper)
    }

    /**
     * parentIsPopup == true sends the text to replyTextView; any other value, null included, uses
     * the collapsible text block.
     */
    protected open fun bind(parentIsPopup: Boolean?) {
        // 头像与昵称
        loadAvatar()
        bindNickname()
        // home work
        if (isLecturer == true) {
            // The badge follows isLecturer, so a null value hides it just like false.
            homeWorkView?.visibility = View.VISIBLE
        } else {
            homeWorkView?.visibility = View.GONE
        }
        // 置顶
        bindStickAndExcellent()
        // 菜单
        bindMenu()
        // 文字
        bindContent(parentIsPopup)
        // 语音与图片
        bindVoiceAndPictures()
        bindProgress()
        // 时间
        dateView?.text = date
        // 分享
        if (true == isShareable) {
            if (null != shareView) {
                shareView.visibility = View.VISIBLE
                // A new listener replaces the old one on every bind, so a recycled holder never
                // keeps a previous row's share action.
                shareView.setOnClickListener(object : GKOnClickListener() {
                    override fun onClicked(id: Int, view: View?) {
                        onShareClick()
                    }
                })
            }
        } else {
            shareView?.visibility = View.GONE
            // The listener is cleared as well as the view being hidden, so a recycled holder
            // cannot fire onShareClick for a row that is not shareable.
            shareView?.setOnClickListener(null)
        }
        // 点赞与评论
        bindLiking()
        // 评论列表
        bindComments()
        // 分割线
        if (hideDivider) {
            // INVISIBLE keeps the divider's space, so row height is the same whether or not the
            // divider is drawn.
            dividerView?.visibility = View.INVISIBLE
        } else {
            dividerView?.visibility = View.VISIBLE
        }
        // Item 点击事件
        bindItemClick()
    }

    private fun loadAvatar() {
        if (null != avatarView) {
            // A failure while loading the avatar is only logged, and setAssistantInfo still runs
            // afterwards.
            try {
                ImageLoader.getInstance().displayImage(user?.avatar, avatarView,
                        avatarDisplayOptions)
            } catch (exc: Exception) {
                DebugLog.error("ClassBaseCommentViewHolder", exc.message)
            }
            avatarView.setAssistantInfo(user)
        }
    }

    /**
     * Builds the nickname plus an optional role suffix in two colours; for example, presenter
     * "Tom" gives "Tom(主讲)" with #333333 on 0..3 and #999999 on 3..7.
     */
    private fun bindNickname() {
        val account = user
        val builder = StringBuilder()
        val colorSpans = ArrayList<ColorSpanInfo>()
        /* 昵称 */
        builder.append(account?.nickname ?: "")
        val nicknameEnd = builder.length
        // With an empty or null nickname there is no dark span, but a role suffix still gets its
        // grey span.
        if (nicknameEnd > 0) {
            colorSpans.add(ColorSpanInfo(0, nicknameEnd, "#333333"))
        }
        /* 主讲与嘉宾。其他人没有角色名 */
        if (account?.isPresenter == true || account?.isGuest == true) {
            // The presenter label wins when both flags are set; a guest with a null or empty
            // roleName adds nothing.
            var role = if (account?.isPresenter == true) {
                "(主讲)"
            } else if (account?.isGuest == true) {
                val roleName = account?.roleName
                if (roleName!= null && roleName.isNotEmpty()) "(${roleName})" else ""
            } else {
                ""
            }
            builder.append(role)
            val roleEnd = builder.length
            // This only holds when a role string was appended, so an empty role adds no
            // zero-length span.
            if (roleEnd > nicknameEnd) {
                colorSpans.add(ColorSpanInfo(nicknameEnd, roleEnd, "#999999"))
            }
        }
        // 完成
        val result = SpannableString(builder.toString())
        // The spans are applied after the full string exists, because the SpannableString is built
        // from the finished builder.
        for (i in colorSpans) {
            result.setSpan(ForegroundColorSpan(Color.parseColor(i.colorString)),
                    i.start, i.end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        nicknameView?.text = result
    }

    private class ColorSpanInfo(val start: Int, val end: Int, val colorString: String)

    fun bindStickAndExcellent() {
        // 置顶
        if (true == isStick) {
            stickView?.visibility = View.VISIBLE
        } else {
            stickView?.visibility = View.GONE
        }
        // 金牌作业
        excellentView?.visibility = if (isExcellent == true) View.VISIBLE else View.GONE
    }

    private fun bindMenu() {
        // Visibility depends on the Course2 comment's presenter or guest flags, not on the row's
        // user.
        if (comment?.isPresenter == true || comment?.isGuest== true) {
            // 菜单
            menuView?.visibility = View.VISIBLE
            ExposureEvents.trackView(menuView, saAppViewScreenHelper)
            menuView?.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(id: Int, view: View?) {
                    val currentVoiceId = voiceId
                    // With a null or empty voiceId, tapping the menu does nothing.
                    if (currentVoiceId != null && currentVoiceId.isNotEmpty())
                        ClassPopupWindowUtil.showUpdatePostPopup(menuView, viewType,
                                sourceId, currentVoiceId, isAnonymous ?: false, isExcellent ?: false)
                }
            })
        } else {
            menuView?.visibility = View.GONE
            menuView?.setOnClickListener(null)
        }
    }

    /**
     * The popup path shows the full text with no collapsing; the list path goes through
     * ExpandTextHelper, collapsing to 5 lines in non-simplified mode. Expansion is keyed by
     * voiceId's hashCode (0 when it is null) in the shared expandedStates, so rows without a
     * voiceId share one key.
     */
    private fun bindContent(parentIsPopup: Boolean?) {
        val text = content
        if (parentIsPopup == true) {
            if (null != text && text.isNotEmpty()) {
                replyTextView?.visibility = View.VISIBLE
                replyTextView?.setText(text, isSimplified)
            } else {
                replyTextView?.visibility = View.GONE
            }
        } else {
            if (null != text && text.isNotEmpty()) {
                expandLayout?.visibility = View.VISIBLE
                if (isSimplified) {
                    // contentTextView is force-unwrapped here, so a layout with text but without
                    // this view throws.
                    ExpandTextHelper.bindCollapsible(contentTextView!!,
                            expandButton, text)
                } else {
                    ExpandTextHelper.bindExpandable(contentTextView!!, expandButton,
                            5, text, voiceId?.hashCode() ?: 0, expandedStates, "全文")
                }
            } else {
                expandLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * Voice needs a non-empty URL and pictures need a non-empty list; otherwise the container is
     * hidden.
     */
    private fun bindVoiceAndPictures() {
        // 音频与图片
        val url = voiceUrl
        if (null != url && url.isNotEmpty()) {
            voiceLayout?.visibility = View.VISIBLE
            bindVoiceBubble()
        } else {
            voiceLayout?.visibility = View.GONE
        }
        val pictureUrls = pictures
        if (null != pictureUrls && !pictureUrls.isEmpty()) {
            pictureList?.visibility = View.VISIBLE
            // bindPictures reads pictures again and force-unwraps it, so the getter must return
            // the same non-null list it returned for this check.
            bindPictures()
        } else {
            pictureList?.visibility = View.GONE
        }
    }

    private fun bindProgress() {
        val days = learnedDays
        // For example, 3 gives "已学习3天". Zero still shows "已学习0天", and only null hides the view.
        val progress = if (null == days) null else "已学习${days}天"
        if (null != progress) {
            progressView?.visibility = View.VISIBLE
            progressView?.text = progress
        } else {
            progressView?.visibility = View.GONE
        }
    }

    fun bindLiking() {
        // 点赞
        likingCountView?.text = if (likingCount == 0) "" else likingCount.toString()
        val likingIcon = if (isLiked == true)
            R.drawable.icon_class_liking_active else R.drawable.icon_class_liking_normal
        likingView?.setImageDrawable(ResourceUtils.getDrawable(likingIcon))
        ExposureEvents.trackView(likingView, saAppViewScreenHelper)
        likingView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(id: Int, view: View?) {
                // When checkLoggedIn returns false, nothing more happens here. A logged-in user
                // who is not subscribed gets a toast, and only subscribers reach onLikeClick.
                if (AccountHelper.getInstance().checkLoggedIn()) {
                    if (comment?.isSubscribed == true) {
                        onLikeClick()
                    } else {
                        Toast.makeText(itemView.context, "报名成功后才可以参与小班互动哦～", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }

    /**
     * This and the next two methods rebind one section without running the full bind.
     */
    fun updateSecondaryComments() {
        bindComments()
    }

    fun updateSupport() {
        bindLiking()
    }

    fun updateStickyOrSelect() {
        bindStickAndExcellent()
    }

    fun bindComments() {
        // The adapter is reattached and refreshed on every call, so changes to the data show up
        // without a full bind.
        if (commentCount > 0) {
            commentList?.visibility = View.VISIBLE
            val adapter = commentAdapter
            commentList?.adapter = adapter
            adapter.refresh()
        } else {
            commentList?.visibility = View.GONE
            // Detaching the adapter stops a hidden list from holding the previous row's adapter.
            commentList?.adapter = null
        }
        // 评论
        bindReply()
    }

    private fun bindItemClick() {
        // Simplified rows clear the item click, so onContentClick is never triggered from them.
        if (isSimplified) {
            itemView.setOnClickListener(null)
        } else {
            itemView.setOnClickListener(object : GKOnClickListener() {
                override fun onClicked(id: Int, view: View?) {
                    onContentClick()
                }
            })
        }
    }

    /**
     * Syncs the bubble with the shared player. If the player's current file equals this voiceId,
     * the current state is pushed to the bubble and the bubble is registered as a listener once.
     * Otherwise any registration is removed, so a recycled bubble stops getting events for another
     * row's audio.
     */
    private fun bindVoiceBubble() {
        voiceBubble?.visibility = View.VISIBLE
        voiceDurationView?.visibility = View.VISIBLE
        // 状态
        onVoiceReset()
        // 曝光与点击
        ExposureEvents.trackView(voiceBubble, saAppViewScreenHelper)
        voiceBubble?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(id: Int, view: View?) {
                // Playback is requested through the bus with the bubble as listener, so the
                // handler can drive this bubble's state.
                RxBus.post(LessonEvent(viewType, voiceId, voiceUrl,
                        voiceBubble as AnswerPlayer.Listener?))
            }
        })
        // 正在播放此音频，继续刷新
        val player = AnswerManager.getHelper()?.player
        val listener = voiceBubble as AnswerPlayer.Listener?
        if (player?.currentFile == voiceId) {
            // With no player state, a fixed fallback state and position 0 are passed.
            voiceBubble?.onStateChanged(player?.currentFile, player?.state ?: 25088, player?.currentPosition ?: 0)
            // hasListener is checked first so repeated binds don't register the same bubble more
            // than once.
            if (player?.hasListener(listener) != true) {
                player?.addListener(listener)
            }
        } else {
            // 没有在播放音频，移除监听
            if (player?.hasListener(listener) == true) {
                player.removeListener(listener)
            }
            voiceBubble?.showIdleHint()
            // 重置播放键
            onVoiceReset()
        }
        // 音频时长
        voiceDurationView?.text = TimeUtil.formatSecondsAsMinutes(voiceDuration)
    }

    /**
     * A new adapter is created on every bind, so the image list always reflects the current
     * pictures.
     */
    private fun bindPictures() {
        // 评论图片
        val adapter = ClassImageAdapter(viewType, isSimplified, sourceId, voiceId,
                pictures!!, false, isLargePictureMode)
        pictureList?.adapter = adapter
        adapter.refresh()
    }

    /**
     * Runs at the end of every bindComments call, so the reply counter and its listener refresh
     * together with the secondary list. The listener applies the same login and subscription
     * checks as the like button.
     */
    private fun bindReply() {
        replyCountView?.text = if (replyCount == 0) "" else replyCount.toString()
        ExposureEvents.trackView(replyView, saAppViewScreenHelper)
        replyView?.setOnClickListener(object : GKOnClickListener() {
            override fun onClicked(id: Int, view: View?) {
                if (AccountHelper.getInstance().checkLoggedIn()) {
                    if (comment?.isSubscribed == true) {
                        onReplyClick()
                    } else {
                        Toast.makeText(itemView.context, "报名成功后才可以参与小班互动哦～", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        })
    }
}
