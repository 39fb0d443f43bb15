/*
 * Turns class-page events on the shared RxBus into actions for one class. The actions are opening
 * a reply composer, liking or unliking, opening the image viewer, updating the checked or selected
 * flags of a comment, and toggling voice playback. Every stream is filtered by `classId` and bound
 * to the host fragment's lifecycle. Successful like, unlike and flag requests are posted back on
 * RxBus as `ShareTarget` or `StickyOrSelectEvent`, tagged with the `sourceType` and `sourceId`
 * stored by `setSource`. The fields written by `setSource` are read when each event or response
 * arrives, so until it is called, replies and flag updates are blocked because `classInfo` is
 * null.
 */
package com.veltadex.fanta.feature.smallclass.controller.helper

import android.net.Uri
import com.veltadex.api.client.v2.ApiClient
import com.veltadex.api.model.Course2
import com.veltadex.api.model.EmptyResponse
import com.veltadex.api.model.Reply
import com.veltadex.api.model.Reply2
import com.veltadex.api.model.ResultResponse
import com.veltadex.api.model.Topic
import com.veltadex.client.api.VoiceApi
import com.veltadex.a.o.model.AudioInfo
import com.veltadex.fanta.common.view.fragment.FDFragment
import com.veltadex.fanta.feature.common.AnswerManager
import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import com.veltadex.fanta.feature.common.util.account.AccountHelper
import com.veltadex.fanta.feature.common.bus.RxBus
import com.veltadex.fanta.feature.imageviewer.view.fragment.ImageViewerFragment
import com.veltadex.fanta.feature.smallclass.model.api.ClassRepository
import com.veltadex.fanta.feature.smallclass.model2.ClassCommentItem
import com.veltadex.fanta.feature.smallclass.model2.CommentTarget
import com.veltadex.fanta.feature.smallclass.model2.FilterCommentState
import com.veltadex.fanta.feature.smallclass.model2.PageImages
import com.veltadex.fanta.feature.smallclass.model2.ShareTarget
import com.veltadex.fanta.feature.smallclass.model2.StickyOrSelectEvent
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassAnnouncementSecondCommentFragment
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassHomeworkReplyFrament
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassLessonSecondCommentFragment
import com.veltadex.fanta.feature.speech.payload.LessonEvent
import rx.functions.Action1

/**
 * 小班交互功能封装
 * @param fragment 所在页面
 * @param classId 小班ID
 */
class ClassInteractionHelper (
        private val fragment: FDFragment?,
        val classId: Int) {

    /**
     * 页来源
     */
    private var sourceType: String? = null
    /**
     * 页来源ID
     */
    private var sourceId: String? = null
    /**
     * 小班基本信息
     */
    private var classInfo: Course2? = null

    /**
     * 昵称
     */
    private var nickname: String? = null

    /**
     * Subscribing at construction means events can arrive before `setSource` has supplied
     * `classInfo`. With a null `fragment` nothing is subscribed at all. `subscribeEvents` is
     * public, and calling it again adds a second set of subscriptions, so each event would then be
     * handled twice.
     */
    init {
        subscribeEvents()
    }

    /**
     * 订阅评论相关的各种事件
     */
    fun subscribeEvents() {
        //点击评论进行回复
        fragment?.let {
            // Events for other classes share the bus, so the filter keeps only those with this
            // `classId` and a non-empty `targetId`. A user who is not logged in gets no branch at
            // all, so the event is dropped silently. `isSubscribed == true` treats a null
            // `classInfo` as not subscribed.
            it.addSubscription(it.bindLifecycle(RxBus.toObservable(ClassCommentItem::class.java))
                    .filter { item ->
                        classId == item.classId && !item.targetId.isNullOrEmpty()
                    }
                    .subscribe({ item ->
                        // 如果已经登录，进行下一步处理
                        if (AccountHelper.getInstance().checkLoggedIn()) {
                            // 判断当前已报名小班，则处理后续操作
                            if (classInfo?.isSubscribed == true) {
                                // Only these three type strings open a composer; any other type is
                                // ignored. Each branch casts the payload with `as?`, so a payload
                                // of the wrong class is skipped without error.
                                when (item.type) {
                                    "exercise_reply" -> {
                                        val reply = item.payload as? Reply
                                        if (reply != null) {
                                            // This local `fragment` shadows the helper's property
                                            // inside this branch. `checkPermission` decides the
                                            // voice flag given to the composer, and the last
                                            // argument is the current user's nickname from
                                            // `setSource`.
                                            val fragment = CreateClassHomeworkReplyFrament.newInstance(
                                                    item.targetId,
                                                    reply.id,
                                                    item.parentId,
                                                    reply.content,
                                                    checkPermission(item.isVoice),
                                                    reply.account.nickname,
                                                    nickname)
                                            fragment.postEventWithoutContext()
                                        }
                                    }
                                    "article_comment" -> {
                                        val reply = item.payload as? Reply2
                                        if (reply != null) {
                                            // Announcement comments use a `Reply2` payload and an
                                            // empty string when the replied account or its
                                            // nickname is null.
                                            val fragment = CreateClassAnnouncementSecondCommentFragment.newInstance(
                                                    item.targetId,
                                                    reply.id,
                                                    item.parentId,
                                                    reply.content,
                                                    reply?.account?.nickname ?: "")
                                            fragment.postEventWithoutContext()
                                        }
                                    }
                                    "lesson_comment" -> {
                                        val reply = item.payload as? Reply2
                                        if (reply != null) {
                                            // Lesson comments are built exactly like announcement
                                            // comments but open the lesson composer fragment.
                                            val fragment = CreateClassLessonSecondCommentFragment.newInstance(
                                                    item.targetId,
                                                    reply.id,
                                                    item.parentId,
                                                    reply.content,
                                                    reply?.account?.nickname ?: "")
                                            fragment.postEventWithoutContext()
                                        }
                                    }
                                }
                            } else {
                                // Here `fragment` is the helper's property again, because the
                                // composer locals are out of scope. The toast is reached by a
                                // logged-in user who is not subscribed, or whenever `classInfo`
                                // has not been set yet.
                                fragment?.showShortToast("报名成功后才可以参与小班互动哦～")
                            }
                        }
                    }, ClassEventErrorHandler))
        }
        //点赞和取消点赞事件
        fragment?.let {
            // A `selected` value of true means like and false means unlike. The request target
            // comes from `filterType` and `filterId`, not from the class.
            it.addSubscription(it.bindLifecycle(RxBus.toObservable(FilterCommentState::class.java))
                    .filter { item ->
                        classId == item.id
                    }
                    .subscribe({ item ->
                        if (item.selected) {
                            addFavorite(item.filterType, item.filterId)
                        } else {
                            removeFavorite(item.filterType, item.filterId)
                        }
                    }, ChangeEventErrorHandler))
        }
        //图片查看
        fragment?.let {
            it.addSubscription(it.bindLifecycle(RxBus.toObservable(PageImages::class.java))
                    .filter { item ->
                        classId == item.pageId
                    }
                    .subscribe(ImageViewerOpener, ImageEventErrorHandler))
        }
        //点击点赞和精选功能
        fragment?.let {
            // `CommentTarget` carries the desired `checked` and `selected` values, which
            // `handleCommentReply` sends and then rebroadcasts.
            it.addSubscription(it.bindLifecycle(RxBus.toObservable(CommentTarget::class.java))
                    .filter { item ->
                        classId == item.id
                    }
                    .subscribe({ item ->
                        //更新点赞或者精选
                        handleCommentReply(item)
                    }, CommentEventErrorHandler))
        }
        //语音播放
        fragment?.let {
            // Each matching `LessonEvent` starts a new audio lookup, even when it is only meant to
            // stop playback.
            it.addSubscription(it.bindLifecycle(RxBus.toObservable(LessonEvent::class.java))
                    .filter { item ->
                        classId == item.id
                    }
                    .subscribe({ item ->
                        //获取语音并切换播放
                        downloadSpeech(item)
                    }, SpeechEventErrorHandler))
        }
    }

    /**
     * 取消点赞
     * @param targetType 类型
     * @param targetId 目标ID
     */
    private fun removeFavorite(targetType: String, targetId: String) {
        // The unlike broadcast depends on the response: `onRemoved` posts only when `ok` is true.
        // These request subscriptions are not added to the fragment's subscriptions, so they are
        // not cut off by its lifecycle.
        ClassRepository.submitAnswer(targetId, targetType)
                .subscribe(Action1<ResultResponse> { onRemoved(it, targetType, targetId) }, RemoveFavoriteErrorHandler)
    }

    /**
     * 添加点赞
     * @param targetType 类型
     * @param targetId 目标ID
     */
    private fun addFavorite(targetType: String, targetId: String) {
        // The like broadcast is posted for each emitted `EmptyResponse` without inspecting it. A
        // failure goes only to `AddFavoriteErrorHandler`, so no `ShareTarget` is posted.
        ClassRepository.fetchQuestion(targetId, targetType)
                .subscribe(Action1<EmptyResponse> { onAdded(targetType, targetId) }, AddFavoriteErrorHandler)
    }

    /**
     * 处理点赞或者精选事件
     * @param target
     */
    private fun handleCommentReply(target: CommentTarget) {
        // 没有小班ID时不处理
        val courseId = classInfo?.id
        // If `classInfo` is null or its id is empty, no request is made and no
        // `StickyOrSelectEvent` is posted.
        if (courseId.isNullOrEmpty()) {
            return
        }
        // Announcement and lesson comments go to `updateClassSettings`, while exercise replies go
        // to `updateColumnSettings`. Both success paths post an identical `StickyOrSelectEvent`,
        // and any other `targetType` is ignored.
        when (target.targetType) {
            "article_comment", "lesson_comment" -> {
                // 公告评论或者课程评论
                ClassRepository.updateClassSettings(target.commentId,
                        courseId,
                        target.checked,
                        target.selected)
                        .subscribe(Action1<Topic> { onClassUpdated(target) }, CommentReplyErrorHandler)
            }
            "exercise_reply" -> {
                // 作业回复
                ClassRepository.updateColumnSettings(target.commentId,
                        courseId,
                        target.checked,
                        target.selected)
                        .subscribe(Action1<Topic> { onColumnUpdated(target) }, ExerciseReplyErrorHandler)
            }
        }
    }

    /**
     * 获取语音地址并切换播放状态
     * @param payload
     */
    private fun downloadSpeech(payload: LessonEvent) {
        // `title` is the key that identifies this track to the player, and `subtitle` is the text
        // sent to `submitVoice`. For example, a first tap plays key K; a second tap while K is
        // playing stops it.
        val key = payload.title
        val text = payload.subtitle
        val lesson = payload.lesson
        // The request runs on the io scheduler and the result arrives on the main thread, where
        // the player is used. A null info, an empty url or an empty text leaves playback
        // unchanged.
        ApiClient.getInstance().createService(VoiceApi::class.java).submitVoice(null, text)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Action1<AudioInfo?> { info ->
                    // 正在播放则停止，否则开始播放
                    if (info != null && !info.url.isNullOrEmpty() && !text.isNullOrEmpty()) {
                        // With no player from `AnswerManager`, the fetched url is discarded.
                        val player = AnswerManager.getPlayer()
                        if (player != null) {
                            if (player.isPlaying(key)) {
                                player.stop(key)
                            } else {
                                player.play(key, info.url, null, lesson)
                            }
                        }
                    }
                }, SpeechDownloadErrorHandler)
    }

    /**
     * 设置来源
     * @param sourceType 页来源
     * @param sourceId 页来源ID
     * @param classInfo 小班基本信息
     * @param nickname 昵称
     */
    fun setSource(sourceType: String?,
                  sourceId: String? = null,
                  classInfo: Course2?,
                  nickname: String? = null) {
        // All four fields are overwritten, so omitting `sourceId` or `nickname` resets them to
        // null. Success callbacks read `sourceType` and `sourceId` when they fire, so a call made
        // while a request is in flight changes the source on its broadcast.
        this.sourceType = sourceType
        this.sourceId = sourceId
        this.classInfo = classInfo
        this.nickname = nickname
    }

    /**
     * 评论点赞和精选更新成功
     * @param target 点赞或精选的评论
     */
    private fun onClassUpdated(target: CommentTarget) {
        // 发送更新广播
        RxBus.post(StickyOrSelectEvent(sourceType,
                sourceId,
                target.commentId,
                target.checked,
                target.selected))
    }

    /**
     * 作业回复点赞和精选更新成功
     * @param target 点赞或精选的作业回复
     */
    private fun onColumnUpdated(target: CommentTarget) {
        // 发送更新广播
        RxBus.post(StickyOrSelectEvent(sourceType,
                sourceId,
                target.commentId,
                target.checked,
                target.selected))
    }

    /**
     * 点赞成功
     * @param targetType 类型
     * @param targetId 目标ID
     */
    private fun onAdded(targetType: String, targetId: String) {
        // 发送更新广播
        RxBus.post(ShareTarget(sourceType, sourceId, targetId, targetType, true))
    }

    /**
     * 处理取消点赞
     * @param response
     * @param targetType 类型
     * @param targetId 目标ID
     */
    private fun onRemoved(response: ResultResponse, targetType: String, targetId: String) {
        // 服务端校验
        if (response.ok == true) {
            // 发送更新广播
            RxBus.post(ShareTarget(sourceType, sourceId, targetId, targetType, false))
        }
    }

    /**
     * 在检查评论回复逻辑中，判断是否允许语音回复
     * @param isVoice 是否为语音回复
     * @return 是否允许继续操作, true - 允许, false - 不允许
     */
    private fun checkPermission(isVoice: Boolean): Boolean {
        // 对评论和语音回复做区别处理
        if (classInfo?.settings?.isSupportVoiceReply == true) {
            // The result is true only when the class supports voice reply and the reply is voice
            // or the user is a guest. For example, support true, voice false and guest false gives
            // false. When support is false or unset, the result is always false.
            if (isVoice) {
                return true
            } else if (classInfo?.isGuest == true || classInfo?.isGuest == true) {
                // 旁听用户允许回复
                return true
            }
        }
        return false
    }

    /**
     * 评论点赞或精选请求的错误处理
     */
    private object CommentReplyErrorHandler : Action1<Throwable> {
        /**
         * RxJava calls this with the failure of a flag update on an announcement or lesson
         * comment. Supplying an error action keeps the failure off RxJava's default path for a
         * missing `onError`.
         */
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * 作业回复点赞或精选请求的错误处理
     */
    private object ExerciseReplyErrorHandler : Action1<Throwable> {
        /**
         * This receives failures of `updateColumnSettings` for exercise replies; no
         * `StickyOrSelectEvent` is posted in that case.
         */
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * 添加点赞的错误处理
     */
    private object AddFavoriteErrorHandler : Action1<Throwable> {
        /**
         * This receives failures of the like request; the unlike request has its own handler
         * below.
         */
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * 取消点赞的错误处理
     */
    private object RemoveFavoriteErrorHandler : Action1<Throwable> {
        /**
         * This receives failures of the unlike request. A response with `ok` not true is not a
         * failure and reaches `onRemoved` instead.
         */
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * This handles errors on the reply-composer stream. Because it is the stream's error action,
     * an error ends that subscription.
     */
    private object ClassEventErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * 点赞事件错误处理
     */
    private object ChangeEventErrorHandler : Action1<Throwable> {
        /**
         * This handles errors on the `FilterCommentState` stream, not on the like or unlike
         * requests it starts.
         */
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * This handles errors from the image stream, including any exception thrown while
     * `ImageViewerOpener` runs.
     */
    private object ImageEventErrorHandler : Action1<Throwable> {
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * 点赞和精选事件错误处理
     */
    private object CommentEventErrorHandler : Action1<Throwable> {
        /**
         * This handles errors on the `CommentTarget` stream; request failures go to the two
         * flag-update handlers instead.
         */
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * 打开图片查看器
     */
    private object ImageViewerOpener: Action1<PageImages> {

        override fun call(item: PageImages) {
            openImageViewer(item)
        }

        private fun openImageViewer(item: PageImages) {
            // The index is found in the filtered list so that it lines up with `urls`. For
            // example, images [a, "", b] with imageUrl b filter to [a, b], giving index 1. If
            // imageUrl is absent or empty, `indexOf` returns -1.
            val currentIndex = item.images.filter { url: String? ->
                !url.isNullOrEmpty()
            }.indexOf(item.imageUrl)
            // The same filter is repeated so that each position in `urls` matches the list used
            // for `currentIndex`.
            val urls = item.images.filter { url: String? ->
                !url.isNullOrEmpty()
            }.map { Uri.parse(it) }
            ImageViewerFragment.createWithImages(currentIndex, urls)
                    .postEventWithoutContext()
        }
    }

    /**
     * 语音事件错误处理
     */
    private object SpeechEventErrorHandler : Action1<Throwable> {
        /**
         * This handles errors on the `LessonEvent` stream itself, separate from failures of the
         * audio request.
         */
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }

    /**
     * 获取语音地址的错误处理
     */
    private object SpeechDownloadErrorHandler : Action1<Throwable> {
        /**
         * This receives failures of `submitVoice`, in which case the player is left unchanged.
         */
        override fun call(throwable: Throwable) {
            logError(throwable)
        }

        private fun logError(throwable: Throwable) {
            IgnoreThrowableAction()
        }
    }
}
