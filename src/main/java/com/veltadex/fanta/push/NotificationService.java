/*
 * Builds and posts Android status-bar notifications for incoming push messages; each notification
 * opens MainActivity with the OPEN action and extras naming the notice type and related ids. One
 * lazily created instance holds a Context and a NotificationManagerCompat, both set by init, which
 * must run before any posting or cancelling method, because until then both fields are null and
 * every call throws NullPointerException. Each posting method follows the same path: derive a
 * notification id that decides whether the entry replaces an earlier one or stacks beside it,
 * build an explicit Intent, wrap it in a PendingIntent, apply setIcon, then post through the
 * manager. Static id helpers rebuild some of those ids so other code can pass them to
 * cancelNotification.
 */
package com.veltadex.fanta.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.veltadex.fanta.R;
import com.veltadex.fanta.activity.MainActivity;

/**
 * 处理 Notification 的服务类
 */
public class NotificationService {

    /**
     * Simple class name, available for use as a log tag.
     */
    public static final String TAG = NotificationService.class.getSimpleName();

    /**
     * Fixed id for the upgrade-progress notification. Every onUpdatePackage call posts under this
     * id, so progress updates replace one entry instead of stacking. getUpdatePackageNoticeId
     * exposes it for cancelling.
     */
    private static final int ID_PACKAGE_UPDATE = 1;

    /**
     * Set only by init and used to build every Intent, PendingIntent and title string. Null until
     * init runs.
     */
    private Context context;
    /**
     * Posts and cancels every notification in this class. Null until init runs, so notify,
     * cancelNotification and cancelAll throw NullPointerException if called first.
     */
    private NotificationManagerCompat manager;

    /**
     * Action string set on every Intent built here, so the receiving activity can tell a
     * notification tap from other launches.
     */
    public interface Action {
        String OPEN = "com.veltadex.fanta.notification.OPEN";
    }

    /**
     * Extra names written into the tap Intent. Only the methods for question items add
     * QUESTION_ID, only viewRecourseDetail adds RECOURSE_ID, and onUpdatePackage omits JPUSH_ID.
     */
    public interface Keys {
        String NOTICE_TYPE = "notice_type";
        String JPUSH_ID = "jpush_id";
        String QUESTION_ID = "question_id";
        String RECOURSE_ID = "recourse_id";
    }

    /**
     * Values stored under Keys.NOTICE_TYPE and also concatenated into notification ids and request
     * codes. Changing a value changes the ids computed by the static helpers, and those ids must
     * still match the ids used when posting.
     */
    public interface Type {
        // 有新的约Ta问题邀请
        String NEW_QUESTION = "new_question";
        // 有新的约Ta问题邀请（再次推送）
        String NEW_QUESTION_REPEAT = "new_question_repeat";
        // 启动约答“每日结算”，进入约答tab - 对话
        String DAILY_SETTLEMENT = "daily_settlement";
        // 查看 我的好帐号首页
        String VIEW_MY_ACCOUNT_HOME = "view_my_account_home";
        // 查看 我的好帐号-身份认证页
        String VIEW_MY_QUALIFICATION = "view_my_qualification";
        // 查看 我的好账号草稿箱
        String NOTICE_ACCOUNT_DRAFT = "notice_account_draft";
        // 提示 去回答所有问题
        String NOTICE_ANSWER_QUESTIONS = "notice_answer_questions";
        // 问题已回答
        String QUESTION_ANSWERED = "question_answered";
        // 提示 支付后七天内，问题既没开放也没退款
        String NOTICE_AFTER_REFUND = "notice_after_refund";
        // 提示 上次问题细聊已经开通，但你还没有和回答者建立喵伴关系
        String NOTICE_AFTER_OPENED = "notice_after_opened";
        // 收到约答问题，终端跳转到”约答收件箱”，点开此通知会定位到对应问题
        String QUESTION_ANSWERED_RECEIVE_INQUIRY = "question_answered_receive_inquiry";
        // 等待恢复超24小时的问题收到答复时，点开跳转到约答收件箱中
        String RECOVER_QUESTION_ANSWERED = "recover_question_answered";
        // 支付后七天内，问题即没开放也没退款，退款后提醒，点击跳转到约答收件箱
        String NOTICE_AFTER_REFUSED = "notice_after_refused";
        // 支付后七天内，问题即没开放也没退款，到时间后提醒，点击跳转到约答收件箱
        String NOTICE_AFTER_REANSWERED = "notice_after_reanswered";
        // 新问题开通了讨论模式（通知提问者），点击跳转到“约答收件箱”对应问题页面
        String NOTICE_ASKER_AFTER_DISCUSS = "notice_asker_after_discuss";
        // 新问题开通了讨论模式（通知回答者），点击跳转到“约答收件箱”对应问题页面
        String NOTICE_RESPONDENT_AFTER_DISCUSS = "notice_respondent_after_discuss";
        // 查看问题详情
        String VIEW_QUESTION_DETAIL = "view_question_detail";
        // 查看在线问答问题详情
        String VIEW_TALK_QUESTION_DETAIL = "view_talk_question_detail";
        // 查看追问详情
        String VIEW_RECOURSE_DETAIL = "view_recourse_detail";
        // 查看话题的追问列表
        String VIEW_TAG_RECOURSE_LIST = "view_tag_recourse_list";
        // app 升级包更新
        String PACKAGE_UPDATE = "package_update";
    }

    /**
     * Holder idiom. The JVM initializes this nested class only on the first getInstance call, and
     * class initialization is thread-safe, so exactly one instance is created lazily without
     * explicit locking.
     */
    private static class InstanceHolder {
        public static NotificationService holder = new NotificationService();
    }

    /**
     * Returns the same shared instance on every call. The caller still has to call init once
     * before posting.
     */
    public static NotificationService getInstance() {
        return InstanceHolder.holder;
    }

    /**
     * Private so that the holder is the only place that creates an instance.
     */
    private NotificationService() {

    }

    /**
     * 初始化系统通知栏
     *
     * @param context
     */
    public void init(Context context) {
        // The context is kept for the lifetime of the shared instance, and every later Intent,
        // PendingIntent and resource lookup goes through it. A second init call replaces it.
        this.context = context;
        // The manager is bound to the context given here. A second init rebinds it, and later
        // posts and cancels go through the new one.
        this.manager = NotificationManagerCompat.from(context);
    }

    /**
     * 有新的约Ta问题邀请。 通知栏通知：{alert}
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onNewQuestion(String jpushId, String title, QuestionItem item) {
        // The id is keyed on the question id, so a second push for the same question replaces its
        // entry rather than adding one. For question id "42", the id is ("42" +
        // "new_question").hashCode(), the same value getNewQuestionNoticeId("42") returns, so the
        // entry can be cancelled later.
        int id = (item.getId() + Type.NEW_QUESTION).hashCode();
        // Android treats PendingIntents with the same request code and an equivalent Intent as one
        // PendingIntent, and extras do not count toward equivalence. Adding the current time gives
        // each post its own request code. Without it, FLAG_UPDATE_CURRENT would overwrite the
        // extras of an older notification that is still showing, and tapping it would open the
        // newer question.
        int requestCode = (Type.NEW_QUESTION + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // Explicit Intent, so the tap always goes to MainActivity in this app.
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约Ta问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：new_question
        intent.putExtra(Keys.NOTICE_TYPE, Type.NEW_QUESTION);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        // If a matching PendingIntent already exists, FLAG_UPDATE_CURRENT keeps it and replaces
        // its extras with the ones just set.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A small icon is required before a notification can be posted, so setIcon must run before
        // build().
        setIcon(builder);
        // The title is always the app name and the body is the alert text from the item.
        // DEFAULT_ALL requests the default sound, vibration and lights. Auto-cancel removes the
        // entry once the user taps it.
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        // Posting under an id that is already showing replaces that entry in place.
        manager.notify(id, builder.build());
    }

    /**
     * 有新的约Ta问题邀请（再次推送）。 通知栏通知：{alert}
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onNewQuestionRepeat(String jpushId, String title, QuestionItem item) {
        // The repeat push uses a different type suffix, so for the same question it produces a
        // different id than onNewQuestion. The first invitation and its repeat therefore show as
        // separate entries. getNewQuestionRepeatNoticeId reproduces this id.
        int id = (item.getId() + Type.NEW_QUESTION_REPEAT).hashCode();
        int requestCode = (Type.NEW_QUESTION_REPEAT + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约Ta问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：new_question_repeat
        intent.putExtra(Keys.NOTICE_TYPE, Type.NEW_QUESTION_REPEAT);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * Must build the id exactly as onNewQuestion does (question id first, then the type),
     * otherwise cancelling by this id misses the posted entry.
     */
    public static int getNewQuestionNoticeId(String questionId) {
        return (questionId + Type.NEW_QUESTION).hashCode();
    }

    /**
     * Mirrors the formula in onNewQuestionRepeat. The concatenation order matters, because
     * "42new_question_repeat" and "new_question_repeat42" hash differently.
     */
    public static int getNewQuestionRepeatNoticeId(String questionId) {
        return (questionId + Type.NEW_QUESTION_REPEAT).hashCode();
    }

    /**
     * 进入约答“对话”，处理待回答的消息
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onDailySettlement(String jpushId, String title, BaseAlertItem item) {
        // The id mixes the alert text with the current time, so each daily-settlement push gets a
        // new entry even when the text repeats. The id is not returned and cannot be recomputed,
        // so the entry goes away only through a tap or cancelAll.
        int id = (item.getAlert() + System.currentTimeMillis()).hashCode();
        int requestCode = (Type.DAILY_SETTLEMENT + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // notice_type（必须）：daily_settlement
        intent.putExtra(Keys.NOTICE_TYPE, Type.DAILY_SETTLEMENT);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        // This Intent carries only the notice type and jpush id, with no question id, so the
        // receiver opens a screen rather than a specific item.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 查看 我的好帐号-首页
     *
     * @param jpushId
     * @param item
     */
    public void viewMyAccountHome(String jpushId, BaseAlertItem item) {
        // The id includes the current time, so account-home pushes stack instead of replacing each
        // other.
        int id = (item.getAlert() + System.currentTimeMillis()).hashCode();
        int requestCode = (Type.VIEW_MY_ACCOUNT_HOME + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // notice_type（必须）：view_my_account_home
        intent.putExtra(Keys.NOTICE_TYPE, Type.VIEW_MY_ACCOUNT_HOME);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        // The request code also includes the time, so each stacked entry keeps its own
        // PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 查看 我的好帐号-身份认证页
     *
     * @param jpushId
     * @param item
     */
    public void viewMyQualification(String jpushId, BaseAlertItem item) {
        // Same time-based id as the other account notices: every qualification push gets its own
        // entry.
        int id = (item.getAlert() + System.currentTimeMillis()).hashCode();
        int requestCode = (Type.VIEW_MY_QUALIFICATION + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // notice_type（必须）：view_my_qualification
        intent.putExtra(Keys.NOTICE_TYPE, Type.VIEW_MY_QUALIFICATION);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 查看 草稿箱
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onAccountDraft(String jpushId, String title, BaseAlertItem item) {
        // The id includes the time, so each draft-box reminder is a separate entry and none can be
        // cancelled individually by a recomputed id.
        int id = (item.getAlert() + System.currentTimeMillis()).hashCode();
        int requestCode = (Type.NOTICE_ACCOUNT_DRAFT + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // notice_type（必须）：notice_account_draft
        intent.putExtra(Keys.NOTICE_TYPE, Type.NOTICE_ACCOUNT_DRAFT);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 提示 去回答所有问题
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onNoticeAnswerQuestions(String jpushId, String title, BaseAlertItem item) {
        // Like the other time-keyed notices, repeated answer-all reminders stack rather than
        // replace.
        int id = (item.getAlert() + System.currentTimeMillis()).hashCode();
        int requestCode = (Type.NOTICE_ANSWER_QUESTIONS + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // notice_type（必须）：notice_answer_questions
        intent.putExtra(Keys.NOTICE_TYPE, Type.NOTICE_ANSWER_QUESTIONS);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 问题已回答。 通知栏通知：{alert}
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onQuestionAnswered(String jpushId, String title, QuestionItem item) {
        // Keyed on question id and type, so a later "answered" push for the same question replaces
        // the earlier one, while answered notices for different questions coexist.
        int id = (item.getId() + Type.QUESTION_ANSWERED).hashCode();
        int requestCode = (Type.QUESTION_ANSWERED + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约Ta问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：question_answered
        intent.putExtra(Keys.NOTICE_TYPE, Type.QUESTION_ANSWERED);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 提示 支付后七天内，问题既没开放也没退款
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onNoticeAfterRefund(String jpushId, String title, QuestionItem item) {
        // Keyed on question id, so one refund reminder per question is shown at a time.
        int id = (item.getId() + Type.NOTICE_AFTER_REFUND).hashCode();
        int requestCode = (Type.NOTICE_AFTER_REFUND + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约Ta问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：notice_after_refund
        intent.putExtra(Keys.NOTICE_TYPE, Type.NOTICE_AFTER_REFUND);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 提示 上次问题细聊已经开通，但你还没有和回答者建立喵伴关系
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onNoticeAfterOpened(String jpushId, String title, BaseAlertItem item) {
        // The id comes from the alert text plus the type, not from the time. A push with identical
        // text replaces the previous entry, and different texts stack. For example, two pushes
        // both reading "hello" share ("hello" + "notice_after_opened").hashCode().
        int id = (item.getAlert() + Type.NOTICE_AFTER_OPENED).hashCode();
        int requestCode = (Type.NOTICE_AFTER_OPENED + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // notice_type（必须）：notice_after_opened
        intent.putExtra(Keys.NOTICE_TYPE, Type.NOTICE_AFTER_OPENED);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        // The request code stays time-based, so a replacing post gets a fresh PendingIntent
        // instead of updating the one held by another live entry.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 收到约答问题，终端跳转到”约答收件箱”，点开此通知会定位到对应问题
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onQuestionAnsweredReceiveInquiry(String jpushId, String title, QuestionItem item) {
        // Although a question id is available, the id is built from the alert text. Two questions
        // whose pushes carry the same text map to one entry, and the later post replaces the
        // earlier one along with its tap target.
        int id = (item.getAlert() + Type.QUESTION_ANSWERED_RECEIVE_INQUIRY).hashCode();
        int requestCode = (Type.QUESTION_ANSWERED_RECEIVE_INQUIRY + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约答问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：question_answered_receive_inquiry
        intent.putExtra(Keys.NOTICE_TYPE, Type.QUESTION_ANSWERED_RECEIVE_INQUIRY);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        // Because the request code is time-based, the replacing entry's PendingIntent carries the
        // newer question id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 等待恢复超24小时的问题收到答复时，点开跳转到约答收件箱中
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onRecoverQuestionAnswered(String jpushId, String title, QuestionItem item) {
        // Text-keyed id: the same alert for this type updates one entry, and a different alert
        // adds another.
        int id = (item.getAlert() + Type.RECOVER_QUESTION_ANSWERED).hashCode();
        int requestCode = (Type.RECOVER_QUESTION_ANSWERED + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约答问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：recover_question_answered
        intent.putExtra(Keys.NOTICE_TYPE, Type.RECOVER_QUESTION_ANSWERED);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 支付后七天内，问题即没开放也没退款，退款后提醒，点击跳转到约答收件箱
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onNoticeAfterRefused(String jpushId, String title, QuestionItem item) {
        // Text-keyed id, so identical refused reminders collapse into one entry.
        int id = (item.getAlert() + Type.NOTICE_AFTER_REFUSED).hashCode();
        int requestCode = (Type.NOTICE_AFTER_REFUSED + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约答问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：notice_after_refused
        intent.putExtra(Keys.NOTICE_TYPE, Type.NOTICE_AFTER_REFUSED);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 支付后七天内，问题即没开放也没退款，到时间后提醒，点击跳转到约答收件箱
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onNoticeAfterReanswered(String jpushId, String title, QuestionItem item) {
        // The alert text plus the type decides replacement, so a repeated reminder with the same
        // wording updates in place.
        int id = (item.getAlert() + Type.NOTICE_AFTER_REANSWERED).hashCode();
        int requestCode = (Type.NOTICE_AFTER_REANSWERED + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约答问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：notice_after_reanswered
        intent.putExtra(Keys.NOTICE_TYPE, Type.NOTICE_AFTER_REANSWERED);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 新问题开通了讨论模式（通知回答者），点击跳转到“约答收件箱”对应问题页面
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onNoticeRespondentAfterDiscuss(String jpushId, String title, QuestionItem item) {
        // Text-keyed like the other discuss notices. The respondent variant uses its own type
        // suffix, so it never replaces an asker notice with the same text.
        int id = (item.getAlert() + Type.NOTICE_RESPONDENT_AFTER_DISCUSS).hashCode();
        int requestCode = (Type.NOTICE_RESPONDENT_AFTER_DISCUSS + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约答问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：notice_respondent_after_discuss
        intent.putExtra(Keys.NOTICE_TYPE, Type.NOTICE_RESPONDENT_AFTER_DISCUSS);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        // Same flag as elsewhere; the argument list is only wrapped across two lines.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 新问题开通了讨论模式（通知提问者），点击跳转到“约答收件箱”对应问题页面
     *
     * @param jpushId
     * @param title
     * @param item
     */
    public void onNoticeAskerAfterDiscuss(String jpushId, String title, QuestionItem item) {
        // Asker variant of the discuss notice. The different suffix keeps its id apart from the
        // respondent one even for identical text.
        int id = (item.getAlert() + Type.NOTICE_ASKER_AFTER_DISCUSS).hashCode();
        int requestCode = (Type.NOTICE_ASKER_AFTER_DISCUSS + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约答问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：notice_asker_after_discuss
        intent.putExtra(Keys.NOTICE_TYPE, Type.NOTICE_ASKER_AFTER_DISCUSS);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 查看app升级包
     *
     * @param alert
     * @param progress
     * @param max
     */
    public void onUpdatePackage(String alert, int progress, int max) {
        // A null or empty alert posts nothing and leaves any existing progress entry untouched.
        if (!TextUtils.isEmpty(alert)) {
            // Used only as the PendingIntent request code, not as the notification id. Because it
            // is constant, every progress call reuses and updates the same PendingIntent instead
            // of creating a new one.
            int id = (Type.PACKAGE_UPDATE).hashCode();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction(Action.OPEN);
            // notice_type（必须）：package_update
            intent.putExtra(Keys.NOTICE_TYPE, Type.PACKAGE_UPDATE);
            // Constant request code plus FLAG_UPDATE_CURRENT means repeated progress calls refresh
            // one PendingIntent rather than accumulating them.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            setIcon(builder);
            // The alert becomes the title, with no app-name title and no body text. No defaults
            // are set here, so frequent progress updates do not trigger the sound or vibration the
            // other methods request.
            builder.setContentTitle(alert)
                    .setContentIntent(pendingIntent)
                    .setProgress(max, progress, max == 0)
                    .setAutoCancel(true);
            // Posted under ID_PACKAGE_UPDATE rather than the hashed value above, so each call
            // replaces the single progress entry.
            manager.notify(ID_PACKAGE_UPDATE, builder.build());
        }
    }

    /**
     * Same id that onUpdatePackage posts under, for passing to cancelNotification.
     */
    public static int getUpdatePackageNoticeId() {
        return ID_PACKAGE_UPDATE;
    }

    /**
     * 查看问题详情
     *
     * @param jpushId
     * @param item
     */
    public void viewQuestionDetail(String jpushId, QuestionItem item) {
        // Text-keyed id: question-detail pushes with identical alerts share one entry, even when
        // they point to different questions.
        int id = (item.getAlert() + Type.VIEW_QUESTION_DETAIL).hashCode();
        int requestCode = (Type.VIEW_QUESTION_DETAIL + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约答问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：view_question_detail
        intent.putExtra(Keys.NOTICE_TYPE, Type.VIEW_QUESTION_DETAIL);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        // The time-based request code keeps each entry's question id extra from being overwritten
        // by a later post.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 查看在线问答问题详情
     *
     * @param jpushId
     * @param item
     */
    public void viewTalkQuestionDetail(String jpushId, QuestionItem item) {
        // Same text-keyed scheme as viewQuestionDetail, but with its own suffix, so the two types
        // never replace each other.
        int id = (item.getAlert() + Type.VIEW_TALK_QUESTION_DETAIL).hashCode();
        int requestCode = (Type.VIEW_TALK_QUESTION_DETAIL + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // question_id（必须）：约答问题ID
        intent.putExtra(Keys.QUESTION_ID, item.getId());
        // notice_type（必须）：view_talk_question_detail
        intent.putExtra(Keys.NOTICE_TYPE, Type.VIEW_TALK_QUESTION_DETAIL);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 查看追问详情
     *
     * @param jpushId
     * @param item
     */
    public void viewRecourseDetail(String jpushId, RecourseItem item) {
        // The Intent carries the recourse id, but the notification id is built from the alert
        // text, so replacement follows the wording and not the recourse.
        int id = (item.getAlert() + Type.VIEW_RECOURSE_DETAIL).hashCode();
        int requestCode = (Type.VIEW_RECOURSE_DETAIL + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // recourse_id（必须）：追问ID
        intent.putExtra(Keys.RECOURSE_ID, item.getRecourseId());
        // notice_type（必须）：view_recourse_detail
        intent.putExtra(Keys.NOTICE_TYPE, Type.VIEW_RECOURSE_DETAIL);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 查看话题的追问列表
     *
     * @param jpushId
     * @param item
     */
    public void viewTagRecourseList(String jpushId, TagItem item) {
        // Only the type and jpush id are sent, with no tag identifier, and the id comes from the
        // alert text.
        int id = (item.getAlert() + Type.VIEW_TAG_RECOURSE_LIST).hashCode();
        int requestCode = (Type.VIEW_TAG_RECOURSE_LIST + System.currentTimeMillis()).hashCode();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction(Action.OPEN);
        // notice_type（必须）：view_tag_recourse_list
        intent.putExtra(Keys.NOTICE_TYPE, Type.VIEW_TAG_RECOURSE_LIST);
        // jpush_id（必须）
        intent.putExtra(Keys.JPUSH_ID, jpushId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setIcon(builder);
        builder.setContentTitle(context.getResources().getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setContentText(item.getAlert())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }

    /**
     * 设置消息栏 Icon
     *
     * @param builder
     */
    private void setIcon(NotificationCompat.Builder builder) {
        // A null builder is ignored, and no icon is set.
        if (builder != null) {
            // Before Lollipop the full-colour logo is used as the small icon. From Lollipop on,
            // the system draws small icons from their alpha channel only, so a dedicated
            // silhouette icon is used with an accent colour instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                builder.setSmallIcon(R.mipmap.logo);
            } else {
                // The accent colour is parsed from a fixed hex string on every call.
                builder.setColor(Color.parseColor("#F85F48"));
                builder.setSmallIcon(R.mipmap.ic_notification_logo);
            }
        }
    }

    /**
     * 取消通知栏
     *
     * @param id
     */
    public void cancelNotification(int id) {
        // Removes the entry posted under this id. Only ids that can be recomputed, from the static
        // helpers or ID_PACKAGE_UPDATE, are usable here; time-keyed entries cannot be targeted.
        manager.cancel(id);
    }

    /**
     * 取消所有的通知栏
     */
    public void cancelAll() {
        // Clears every notification this app has posted through the manager, including the
        // time-keyed ones that cannot be cancelled by id.
        manager.cancelAll();
    }
}
