/*
 * Shows one question in a discussion setting and lets the viewer act on it: play or pay for the
 * answer, like it, follow the respondent, share, answer by voice or text, and add or view a
 * recommendation. On each resume, loadQuestion fetches the question, sets the viewer's role flags
 * (asker, responder, bystander) and calls bindQuestion, which resets optional views and picks a
 * per-status renderer; loadTalkEntry then chains into loadTalkRecommendation. Answer audio moves
 * between a downloaded file in the cache directory and a decoded copy in the files directory, and
 * playback goes through an AudioRecorder whose callbacks drive the VoiceBubble. Pay-to-listen
 * state lives in orderId/orderType until a matching PaymentEvent arrives on the bus. Text-answer
 * drafts are kept as one JSON list in PreferenceStore, keyed by question id.
 */
package com.veltadex.fanta.feature.questiondetail.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.app.AppConfig;
import com.veltadex.fanta.common.model.custom.AnswerQuestionWithTextDraft;
import com.veltadex.fanta.common.model.event.PaymentEvent;
import com.veltadex.fanta.common.util.AudioFileNamer;
import com.veltadex.fanta.common.util.AvatarOptionsFactory;
import com.veltadex.fanta.common.util.ClickGuard;
import com.veltadex.fanta.common.util.KeyboardUtils;
import com.veltadex.fanta.common.util.ModelConverter;
import com.veltadex.fanta.common.util.MoneyFormatter;
import com.veltadex.fanta.common.util.NetworkUtils;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.util.TimeFormatter;
import com.veltadex.fanta.common.util.question.QuestionTypes;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.core.LoginLauncher;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ActivityEvent;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.config.ApiHostConfig;
import com.veltadex.fanta.feature.history.dialog.ShareDialog;
import com.veltadex.fanta.feature.main.fragment.MainFragment;
import com.veltadex.fanta.feature.push.notification.PushNotificationManager;
import com.veltadex.fanta.feature.questiondetail.dialog.UpdateQuestionAnswerConfirmDialog;
import com.veltadex.fanta.feature.talk.api.TalkApi;
import com.veltadex.fanta.feature.talk.fragment.TalkDetailFragment;
import com.veltadex.fanta.feature.talk.presenter.AnswerRecorder;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ApiService;
import com.veltadex.fanta.service.AudioCodec;
import com.veltadex.fanta.service.FileDownloader;
import com.veltadex.fanta.service.RewardReporter;
import com.veltadex.fanta.service.audio.AudioPlayer;
import com.veltadex.fanta.service.audio.AudioRecorder;
import com.veltadex.fanta.service.share.ShareContent;
import com.veltadex.fanta.service.share.ShareService;
import com.veltadex.sdk.fanta.ApiClient;
import com.veltadex.sdk.fanta.api.QuestionSupportApi;
import com.veltadex.sdk.fanta.model.ActionResult;
import com.veltadex.sdk.fanta.model.AnswerRequest;
import com.veltadex.sdk.fanta.model.AnswerResult;
import com.veltadex.sdk.fanta.model.ApiError;
import com.veltadex.sdk.fanta.model.PaymentOrder;
import com.veltadex.sdk.fanta.model.Question;
import com.veltadex.sdk.fanta.model.ReanswerRequest;
import com.veltadex.sdk.fanta.model.ReanswerResult;
import com.veltadex.sdk.fanta.model.Recommendation;
import com.veltadex.sdk.fanta.model.RecommendationPage;
import com.veltadex.sdk.fanta.model.ReplyTracker;
import com.veltadex.sdk.fanta.model.ReportResult;
import com.veltadex.sdk.fanta.model.SubscriptionStatus;
import com.veltadex.sdk.fanta.model.TalkEntry;
import com.veltadex.sdk.fanta.model.TalkRecommendation;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 页面比较复杂，由于涉及多种问题形态展示，因此逻辑比较复杂
 */
@Deprecated
public class TalkQuestionDetailFragment extends BaseFragment implements AudioRecorder.FeedItem {

  private static final String simpleName = TalkQuestionDetailFragment.class.getSimpleName();
  private String albumId;
  private String analysisFrom;
  /**
   * Stays -1 until readArguments copies the caller's list position; -1 is also the default when
   * the argument is absent, and trackEvent sends it as a string.
   */
  private int analysisIndex = -1;
  /**
   * Holds the answer id. The reanswer request uses it as the target, and it is the base of
   * audioCacheKey.
   */
  private String audioKey;
  private String audioCacheKey;
  private String pendingAudioKey;
  private String analysisButton;

  private String questionId;

  private Question question;

  private VoiceBubble voiceBubble;
  private AudioRecorder audioPlayer;
  private AudioPlayer audioHelper;
  /**
   * The downloaded answer audio in the app cache directory. It is the file actually played, and
   * onPause deletes it.
   */
  private File cachedFile;
  private File secondaryFile;
  /**
   * The decoded copy in the files directory. onPause does not delete it, so the cached file can be
   * rebuilt from it without a network round trip.
   */
  private File decodedFile;

  private boolean isAsker;
  private boolean isResponder;
  private boolean isBystander;
  /**
   * Guards loadQuestion against overlapping requests. It is cleared on success, on error and on
   * unsubscribe, so a cancelled request cannot leave it stuck true.
   */
  private boolean loading;
  private boolean answerPosted;

  private Subscription busSubscription;

  /**
   * Taken from the Date header of the last question response. showPaidState prefers it over the
   * device clock when judging the question's age.
   */
  private Date serverDate;
  private long currentTime;

  private String recommendText;

  /**
   * Empty when no payment is pending. Keeping both fields non-null lets subscribePaySuccess call
   * orderId.equals without a null check.
   */
  private String orderId = "";
  private String orderType = "";

  /**
   * Shared by toolbar, avatars, answer bubble, like, follow, recommendation and talk views. It
   * dispatches on view id, and ClickGuard first drops clicks that come too fast.
   */
  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      if (!ClickGuard.allowClick()) {
        return;
      }
      switch (view.getId()) {
        case R.id.share_btn:
          share();
          break;
        case R.id.toolbar_nav_back:
          if (getActivity() != null && !destroyed) {
            getActivity().onBackPressed();
          }
          break;
        case R.id.asker_avatar:
          if (question.getAsker() != null) {
            AccountHomepageFragment.newInstance(question.getAsker().getId(), question.getAsker().getNickname(),
              question.getAsker().getAvatar(), "问题页", null, analysisButton, null, null).show();
          }
          break;
        case R.id.answer_responder_avatar:
        case R.id.responder_info_avatar:
        case R.id.answer_responder_avatar_text:
        case R.id.responder_info_part:
          if (question.getRespondent() != null) {
            AccountHomepageFragment.newInstance(question.getRespondent().getId(),
              question.getRespondent().getNickname(), question.getRespondent().getAvatar(), "问题页", null,
              analysisButton, null, null).show();
          }
          break;
        case R.id.answer_bubble:
          // 未付费时先走偷偷听支付
          if (TextUtils.isEmpty(question.getAnswer().getAudioUrl())) {
            payAndListen();
            trackEvent("偷偷听");
            break;
          }
          // Reached only once an audio URL exists, meaning the answer is already accessible. The
          // listen is reported before any of the three playback paths: cached file, rebuild from
          // decoded file, or download.
          reportListen(question);
          trackEvent("偷偷听");
          // Fast path: the downloaded file from an earlier play is still in the cache directory,
          // so it plays at once.
          if (cachedFile.exists()) {
            playAudio(audioCacheKey);
            break;
          }
          // The cache copy was deleted (for example by onPause) but the decoded copy survives.
          // encodeAudio regenerates the cached file before playing.
          if (decodedFile.exists()) {
            voiceBubble.showLoading();
            bindLifecycle(encodeAudio(cachedFile.getAbsolutePath(), decodedFile.getAbsolutePath()))
              .subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean success) {
                  playAudio(audioCacheKey);
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  throwable.printStackTrace();
                }
              });
            break;
          }
          // Only a full download needs the network, so connectivity is checked here and not for
          // the local paths above.
          if (!NetworkUtils.isNetworkAvailable(AppConfig.context)) {
            Toast.makeText(AppConfig.context, "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
            voiceBubble.setText("点击播放");
            break;
          }
          voiceBubble.setText("正在下载");
          // Downloads to cachedFile, then writes the decoded copy, then plays cachedFile on the
          // main thread. Any failure resets the bubble label and shows a retry toast.
          bindLifecycle(FileDownloader.download(MoneyFormatter.normalizeUrl(question.getAnswer().getAudioUrl()),
            cachedFile.getAbsolutePath()))
            .flatMap(new Func1<File, Observable<Boolean>>() {
              @Override
              public Observable<Boolean> call(File file) {
                return decodeAudio(cachedFile.getAbsolutePath(), decodedFile.getAbsolutePath());
              }
            })
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Action1<Boolean>() {
              @Override
              public void call(Boolean success) {
                playAudio(audioCacheKey);
              }
            }, new Action1<Throwable>() {
              @Override
              public void call(Throwable throwable) {
                throwable.printStackTrace();
                voiceBubble.setText("点击播放");
                Toast.makeText(AppConfig.context, "音频加载失败，请重试", Toast.LENGTH_SHORT).show();
              }
            });
          break;
        case R.id.question_support_count:
          if (question.getAnswer() != null) {
            // Liking needs either a text answer or an unlocked audio URL. Without both, the user
            // is asked to listen first.
            if (question.getAnswer().getText() == null
              && TextUtils.isEmpty(question.getAnswer().getAudioUrl())) {
              Toast.makeText(AppConfig.context, "要先听过才能点赞哦~", Toast.LENGTH_SHORT).show();
              break;
            } else if (question.getAnswer() == null) {
              break;
            }
            // isSupported is a nullable Boolean, so null is treated as not liked and the request
            // goes ahead.
            if (question.getAnswer().isSupported() != null && question.getAnswer().isSupported()) {
              Toast.makeText(AppConfig.context, "已经点过赞啦~", Toast.LENGTH_SHORT).show();
              break;
            }
            supportQuestion();
            Analytics.getInstance().trackClick("点赞");
          }
          break;
        case R.id.responder_info_detail_shouting: {
          if (!AccountService.getInstance().isLoggedIn()) {
            LoginLauncher.start();
            break;
          }
          // The follow state and listener count change only in onCompleted. An error leaves the
          // button visible, and the guard on getActivity skips view updates after detach.
          if (!isShouting) {
            AccountService.getInstance()
              .follow(question.getRespondent().getId(), null, null)
              .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(new Action1<ActionResult>() {
                @Override
                public void call(ActionResult actionResult) {
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  throwable.printStackTrace();
                }
              }, new Action0() {
                @Override
                public void call() {
                  if (getActivity() != null) {
                    isShouting = true;
                    findView(R.id.responder_info_detail_shouting).setVisibility(View.GONE);
                    updateFollowCount(isShouting, listenerCount = listenerCount + 1);
                  }
                }
              });
          } else {
            findView(R.id.responder_info_detail_shouting).setVisibility(View.GONE);
          }
          // The analytics event is sent on every click, whether the user was already following or
          // the follow request was just started.
          HashMap<String, String> eventValue = new HashMap<>();
          eventValue.put("page", "问题页");
          Analytics.getInstance().track(view.getContext(), "点击收听按钮", eventValue);
          break;
        }
        case R.id.question_recommend_body:
          // Opens another instance of this fragment for the recommended question. recommendText
          // holds that question's id, and the album id and source label travel along when an album
          // is known.
          if (TextUtils.isEmpty(albumId)) {
            newInstance(recommendText, null, "值得一听", -1, analysisButton).show();
            break;
          }
          newInstance(recommendText, albumId, "专辑Next", -1, analysisButton).show();
          break;
        case R.id.answer_talk_layout:
        case R.id.ask_talk_layout:
          TalkDetailFragment.newInstance(question.getTalkId(), true).show();
          break;
        case R.id.send_recommendation:
          // Only text that is non-blank after trimming is sent; whitespace-only input shows a
          // dialog.
          if (!TextUtils.isEmpty(((EditText) findView(R.id.edit_recommendation_text)).getText().toString())
            && !"".equals(((EditText) findView(R.id.edit_recommendation_text)).getText().toString().trim())) {
            addRecommendation(question.getId(),
              ((EditText) findView(R.id.edit_recommendation_text)).getText().toString());
            break;
          }
          showSimpleDialog(getActivity(), "你写好了啥？我咋没看见？").show();
          break;
        default:
          break;
      }
    }
  };

  /**
   * Packs every argument into the Bundle so the fragment can be rebuilt by the framework.
   * readArguments reads them back under the same keys.
   */
  public static TalkQuestionDetailFragment newInstance(String questionId, String albumId,
                                                   String fromPage, int index, String analysisButton) {
    final TalkQuestionDetailFragment fragment = new TalkQuestionDetailFragment();
    final Bundle args = new Bundle();
    args.putString("arg_question_id", questionId);
    args.putString("arg_album_id", albumId);
    args.putString("arg_analysis_from", fromPage);
    args.putInt("arg_analysis_index", index);
    args.putString("arg_analysis_button", analysisButton);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_talk_question_detail;
  }

  @Override
  protected void initViews() {
    initToolbar();
    readArguments();
  }

  /**
   * The bus subscription is made here and dropped in onStop, so payment results arrive only while
   * the fragment is started. The player listener is attached again because a player from an
   * earlier start may still exist.
   */
  @Override
  public void onStart() {
    super.onStart();
    subscribePaySuccess();
    if (audioPlayer != null) {
      audioPlayer.setListener(this);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    loadQuestion();
  }

  /**
   * Playback stops and the downloaded cache file is removed when the page leaves the foreground.
   * The decoded copy is kept, so the next play can rebuild the cache without downloading.
   */
  @Override
  public void onPause() {
    super.onPause();

    pauseSubject.onNext(null);
    deleteCachedFile();
    if (audioPlayer != null && (audioPlayer.isPlaying() || audioPlayer.isPreparing())) {
      audioPlayer.stop();
      if (voiceBubble != null) {
        voiceBubble.stopPlay();
      }
    }
    if (audioHelper != null) {
      audioHelper.stop();
    }
  }

  /**
   * Releases the player's resources but keeps the object; onDestroy drops the reference, after
   * which playAudio creates a fresh player.
   */
  @Override
  public void onStop() {
    super.onStop();
    unsubscribeBus();
    if (audioPlayer != null) {
      audioPlayer.release();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (audioPlayer != null) {
      audioPlayer = null;
    }
  }

  private void initToolbar() {
    ((TextView) findView(R.id.toolbar_title)).setText("问题详情");

    // Back and share go through the shared listener. The title opens the regular question detail
    // page for the same id with the same analytics arguments.
    findView(R.id.toolbar_nav_back).setOnClickListener(clickListener);
    findView(R.id.share_btn).setOnClickListener(clickListener);

    // 点击标题跳转到普通问题详情页
    findView(R.id.toolbar_title).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        QuestionDetailFragment.newInstance(questionId, null, analysisFrom, analysisIndex, analysisButton, null, null).show();
      }
    });
  }

  /**
   * Fields are set only when a non-empty question id was passed. Without one, questionId stays
   * null and loadQuestion returns at once.
   */
  private void readArguments() {
    final Bundle args = getArguments();
    if (args != null && !TextUtils.isEmpty(args.getString("arg_question_id"))) {
      albumId = args.getString("arg_album_id");
      analysisFrom = args.getString("arg_analysis_from");
      questionId = args.getString("arg_question_id");
      analysisFrom = getArguments().getString("arg_analysis_from");
      // A missing source label is replaced by a fixed fallback label, so the "from" analytics
      // field always has a value.
      if (TextUtils.isEmpty(analysisFrom)) {
        analysisFrom = "其他";
      }
      analysisIndex = getArguments().getInt("arg_analysis_index", -1);
      analysisButton = args.getString("arg_analysis_button");
    }
  }

  /**
   * Assumes the role flags were set just before it runs, since the "answered" branch and several
   * renderers read isResponder and isAsker. A null question or empty status leaves the screen as
   * it is.
   */
  private void bindQuestion(Question question) {
    if (question == null || TextUtils.isEmpty(question.getStatus())) {
      return;
    }
    if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getId())) {
      audioKey = question.getAnswer().getId();
      // Different answer versions give different keys, so a re-recorded answer maps to new file
      // names instead of replaying a stale file. Example: id "a1" with version "2" gives "a1@2";
      // with no version the key is just "a1".
      if (!TextUtils.isEmpty(question.getAnswer().getVersion())) {
        audioCacheKey = audioKey + "@" + question.getAnswer().getVersion();
      } else {
        audioCacheKey = audioKey;
      }
      cachedFile = new File(getAudioCachePath(audioCacheKey));
      decodedFile = new File(getAudioFilePath(audioCacheKey));
    }

    hideOptionalViews();

    bindAnswerInfo(question);

    // Each status check is independent and at most one matches. "answered" shows the responder the
    // answered layout and everyone else the paid (waiting) layout.
    String status = question.getStatus();
    if ("answered".equals(status)) {
      if (isResponder) {
        showAnsweredState(question);
      } else {
        showPaidState(question);
      }
    }
    if ("succeed".equals(status)) {
      showAnsweredState(question);
    }
    if ("closed".equals(status)) {
      showClosedState(question, status);
    }
    if ("paid".equals(status)) {
      showPaidState(question);
    }
    if ("review".equals(status)) {
      showReviewState(question);
    }
    if ("rejected".equals(status)) {
      showRejectedState(question);
    }
    if ("expired".equals(status)) {
      showExpiredState(question);
    }
  }

  /**
   * Runs on every bind, so a view shown for an earlier status does not stay visible after the
   * status changes.
   */
  private void hideOptionalViews() {
    findView(R.id.question_action).setVisibility(View.GONE);
    findView(R.id.answer_detail_holder_voice).setVisibility(View.GONE);
    findView(R.id.answer_detail_holder_text).setVisibility(View.GONE);
    findView(R.id.question_support_count).setVisibility(View.GONE);
    findView(R.id.answer_record_holder).setVisibility(View.GONE);
    findView(R.id.question_recommend_holder).setVisibility(View.GONE);
    findView(R.id.wx_subscription_guide).setVisibility(View.GONE);
  }

  /**
   * Rebuilds the "N listeners · M answers" label from the given count and the respondent's answer
   * count. The follow button shows only while not following.
   */
  private void updateFollowCount(boolean isShouting, Integer followCount) {
    ((TextView) findView(R.id.responder_follow_count)).setText(String.format(Locale.getDefault(), "%d人收听·" + " %d条回答", followCount, question.getRespondent().getAnswerCount()));
    if (!isShouting) {
      findView(R.id.responder_info_detail_shouting).setVisibility(View.VISIBLE);
      findView(R.id.responder_info_detail_shouting).setBackgroundResource(R.drawable.bg_rectangle_f85f48_25_space);
      findView(R.id.icon_detail_shouting).setBackgroundResource(R.drawable.detail_shouting);
    } else {
      findView(R.id.responder_info_detail_shouting).setVisibility(View.GONE);
    }
  }

  /**
   * Rebuilt on each load. The answer-type radio group switches between the voice and text panels,
   * and checking voice at the end of setup makes voice the default panel.
   */
  private void bindAnswerInfo(Question question) {

    answerTypeGroup = (RadioGroup) findView(R.id.radio_group_answer_type);
    final View voiceLayout = findView(R.id.relative_layout_answer_question_with_voice);
    final View textLayout = findView(R.id.linear_layout_answer_question_with_text);

    answerTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radio_button_voice) {
          voiceLayout.setVisibility(View.VISIBLE);
          textLayout.setVisibility(View.GONE);
        } else if (checkedId == R.id.radio_button_text) {
          voiceLayout.setVisibility(View.GONE);
          textLayout.setVisibility(View.VISIBLE);
        }
      }
    });

    answerTypeGroup.check(R.id.radio_button_voice);

    // The recorder and the text editor are created before any state is shown. Both capture the
    // question id used later for submission and drafts.
    initRecordButton(question.getId());
    initAnswerEditor(question.getId());

    // True when the question carries an answer with an id. It then hides the recorder and shows
    // the answer, with text and voice answers using separate holders and avatars.
    boolean hasAnswerAudio = question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getId());
    ((TextView) findView(R.id.asker_nickname)).setText(question.getAsker().getNickname());
    ((TextView) findView(R.id.question_content)).setText(question.getContent());

    if (hasAnswerAudio) {
      findView(R.id.answer_record_holder).setVisibility(View.GONE);
      findView(R.id.place_holder_hint_content).setVisibility(View.VISIBLE);

      voiceBubble = ((VoiceBubble) findView(R.id.answer_bubble));
      voiceBubble.bind(question);
      voiceBubble.setOnClickListener(clickListener);

      if (question.getAnswer().getText() != null) {
        findView(R.id.answer_detail_holder_text).setVisibility(View.VISIBLE);
        findView(R.id.question_attr_right).setVisibility(View.GONE);
        if (question.getRespondent() != null) {
          AvatarView avatarView = (AvatarView) findView(R.id.answer_responder_avatar_text);
          avatarView.setUser(question.getRespondent());
          ImageLoader.getInstance().displayImage(question.getRespondent().getAvatar(), avatarView, AvatarOptionsFactory.respondentOptions());
          avatarView.setOnClickListener(clickListener);
          ((TextView) findView(R.id.talk_answer_content_text)).setText(question.getAnswer().getText());
        }
      } else {
        findView(R.id.question_attr_right).setVisibility(View.VISIBLE);
        findView(R.id.answer_detail_holder_voice).setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.answer_duration)).setText(String.format(Locale.getDefault(), "%s",
          TimeFormatter.formatDuration(question.getAnswer().getDuration())));
        if (question.getRespondent() != null) {
          AvatarView avatarView = (AvatarView) findView(R.id.answer_responder_avatar);
          avatarView.setUser(question.getRespondent());
          ImageLoader.getInstance().displayImage(question.getRespondent().getAvatar(), avatarView, AvatarOptionsFactory.respondentOptions());
          avatarView.setOnClickListener(clickListener);
        }
      }

      ((TextView) findView(R.id.responder_info_nickname)).setText(question.getRespondent().getNickname());
      AvatarView avatarView = (AvatarView) findView(R.id.responder_info_avatar);
      avatarView.setUser(question.getRespondent());
      ImageLoader.getInstance().displayImage(question.getRespondent().getAvatar(), avatarView, AvatarOptionsFactory.respondentOptions());
      avatarView.setOnClickListener(clickListener);
      findView(R.id.responder_info_detail_shouting).setOnClickListener(clickListener);
      findView(R.id.responder_info_avatar).setOnClickListener(clickListener);
      findView(R.id.responder_info_part).setOnClickListener(clickListener);

      ((TextView) findView(R.id.responder_info_nickname)).setText(question.getRespondent().getNickname());
      ((TextView) findView(R.id.responder_info_title)).setText(question.getRespondent().getTitle());
      // The follow state and count are copied into fields so the follow click can update them
      // locally without reloading the question.
      isShouting = question.getRespondent().isFollowed();
      listenerCount = question.getRespondent().getFollowerCount();
      updateFollowCount(isShouting, listenerCount);

      // The respondent viewing their own answer does not see their own profile card.
      if (isResponder) {
        findView(R.id.responder_info_part).setVisibility(View.GONE);
      } else {
        findView(R.id.responder_info_part).setVisibility(View.VISIBLE);
      }

    } else {
      findView(R.id.place_holder_hint_content).setVisibility(View.GONE);
      findView(R.id.answer_record_holder).setVisibility(View.VISIBLE);
    }


    // The asker avatar is bound in every case, answered or not, and opens the asker's homepage
    // through the shared listener.
    AvatarView avatarView = (AvatarView) findView(R.id.asker_avatar);
    avatarView.setOnClickListener(clickListener);
    avatarView.setIsVerified(question.getAsker().isVerified());
    ImageLoader.getInstance().displayImage(question.getAsker().getAvatar(), avatarView, AvatarOptionsFactory.askerOptions());

  }

  /**
   * Renders an answered question. It covers the free-share hint, listen and like counts, and for
   * the responder the recommendation input and the re-answer action. An asker may also see the
   * subscription guide.
   */
  private void showAnsweredState(@NonNull Question question) {
    boolean isPaid = question.isPaid() != null && question.isPaid();
    boolean isFree = question.isFree() != null && question.isFree();
    boolean supportedByMe = question.getAnswer().isSupported() != null
      && question.getAnswer().isSupported();

    findView(R.id.share_btn).setVisibility(View.VISIBLE);

    // True when the asker views the question and no "freeAnswer" flag is stored for it in
    // preferences.
    boolean hasFreeHint = !PreferenceStore.getInstance().getBoolean("freeAnswer:" + questionId, false)
      && AccountService.getInstance().isSelf(question.getAsker());

    // Shown only when the question is both free and paid and that condition is false.
    if (isFree && isPaid && !hasFreeHint) {
      TextView hintView = (TextView) findView(R.id.question_status_hint);
      hintView.setBackgroundColor(Color.parseColor("#1CCDA6"));
      hintView.setTextColor(Color.parseColor("#FFFFFF"));
      // Price is in fen and defaults to 0 when null. Example: 500 fen gives 5 through integer
      // division for the friend count and 5.0 through float division for the amount.
      int fen = question.getPrice() != null ? question.getPrice() : 0;
      String count = MoneyFormatter.formatYuan((int) (fen / 100));
      hintView.setText(String.format(Locale.getDefault(), "您赞赏了%s元，可以请%s个好友免费听", MoneyFormatter.formatYuan(fen / 100.0f), count));
      hintView.setVisibility(View.VISIBLE);
    }

    if (question.getAnswer() != null) {
      ((TextView) findView(R.id.question_attr_left)).setText(TimeFormatter.formatQuestionTime(question));
      // The listen count is unboxed with no null check, and the label is hidden when the count is
      // zero.
      if (question.getListenCount().intValue() != 0) {
        findView(R.id.question_attr_right).setVisibility(View.VISIBLE);
      } else {
        findView(R.id.question_attr_right).setVisibility(View.GONE);
      }
      ((TextView) findView(R.id.question_attr_right)).setText(
        String.format(Locale.getDefault(), "听过 %d", question.getListenCount()));
      TextView supportView = ((TextView) findView(R.id.question_support_count));
      supportView.setOnClickListener(clickListener);
      supportView.setVisibility(View.VISIBLE);
      supportView.setOnClickListener(clickListener);
      // A zero like count shows only the icon, with no number.
      if (question.getAnswer().getSupportCount().intValue() != 0) {
        supportView.setText(String.format(Locale.getDefault(), " %d", question.getAnswer().getSupportCount()));
      } else {
        supportView.setText("");
      }
      if (supportedByMe) {
        supportView.setCompoundDrawablesWithIntrinsicBounds(
          AppConfig.context.getResources().getDrawable(R.drawable.ic_question_supported), null, null, null);
      } else {
        supportView.setCompoundDrawablesWithIntrinsicBounds(
          AppConfig.context.getResources().getDrawable(R.drawable.ic_question_support), null, null, null);
      }
      findView(R.id.time_line_view).setVisibility(View.VISIBLE);
      //添加推荐语
      if (isResponder) {
        // Only the responder gets the recommendation input, with a live count against 30
        // characters.
        findView(R.id.send_recommendation).setOnClickListener(clickListener);
        //显示输入字数，有内容时发送按钮高亮
        ((EditText)findView(R.id.edit_recommendation_text)).addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            ((TextView)findView(R.id.edittext_num)).setText(s.length() + "/ 30");
            // The send button's background is highlighted while any text is present, including
            // spaces; the trim check happens only at send time.
            if(s.length()!=0){
              findView(R.id.send_recommendation).setBackgroundResource(R.drawable.bg_rectangle_f85f48_17_space);
            }else {
              findView(R.id.send_recommendation).setBackgroundResource(R.drawable.bg_rectangle_d6d6d6_17_space);
            }
          }

          @Override
          public void afterTextChanged(Editable s) {
          }
        });
        // Re-answering is offered only for a voice answer (no text) that the server marks
        // re-answerable.
        Boolean canReanswer = question.getAnswer().isReanswerable();
        if (canReanswer != null && canReanswer && question.getAnswer().getText() == null) {
          TextView actionView = (TextView) findView(R.id.question_action);
          actionView.setText("重答");
          actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (!ClickGuard.allowClick()) {
                return;
              }
              if (getActivity() == null || destroyed)
                return;
              // In "answered" status the recorder opens directly; in other statuses the user must
              // confirm first. Both paths set isRedoingAnswer, so the next submit updates the
              // existing answer.
              if ("answered".equals(question.getStatus())) {
                findView(R.id.add_recommendation_layout).setVisibility(View.GONE);
                isRedoingAnswer = true;
                showVoiceAnswerMode();
              }else{
                UpdateQuestionAnswerConfirmDialog.newInstance()
                  .setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogFragment fragment, Bundle bundle) {
                      fragment.dismiss();
                      findView(R.id.add_recommendation_layout).setVisibility(View.GONE);
                      isRedoingAnswer = true;
                      showVoiceAnswerMode();
                    }
                  })
                  .show(getActivity().getSupportFragmentManager(),
                    "UpdateQuestionAnswerConfirmDialog");}
            }
          });
          actionView.setVisibility(View.VISIBLE);
        }
      }

      if(question.getRespondent()!=null) {
        //添加号主信息
        findView(R.id.responder_info_holder).setVisibility(View.VISIBLE);
      }
      //判断是否有微信订阅提示需求
      if (isAsker) {
        checkWxSubscription();
      }
    }
  }


  /**
   * Switches to recording. The text option is hidden so a re-answer can only be voice, and the
   * question's notifications are cleared.
   */
  private void showVoiceAnswerMode() {
    findView(R.id.question_action).setVisibility(View.GONE);
    findView(R.id.question_recommend_holder).setVisibility(View.GONE);
    findView(R.id.wx_subscription_guide).setVisibility(View.GONE);
    findView(R.id.answer_record_holder).setVisibility(View.VISIBLE);
    findView(R.id.radio_button_text).setVisibility(View.GONE);
    clearPushBadges();
  }

  /**
   * Renders a closed question. The asker gets the time label and a refund hint when a respondent
   * exists. Anyone who is not the respondent gets a recommendation, and the subscription guide is
   * checked.
   */
  private void showClosedState(@NonNull Question question, String status) {
    TextView hintView = (TextView) findView(R.id.question_status_hint);
    ((TextView) findView(R.id.question_attr_left)).setText(TimeFormatter.formatQuestionTime(question));
    if (AccountService.getInstance().isSelf(question.getAsker())) {
      if ("revoked".equals(status)) {
        ((TextView) findView(R.id.question_attr_right)).setVisibility(View.VISIBLE);
        ((TextView) findView(R.id.question_attr_right)).setTextColor(Color.parseColor("#B3B3B3"));
        ((TextView) findView(R.id.question_attr_right)).setText("已撤回");
      } else {
        ((TextView) findView(R.id.question_attr_right)).setText("已过期");
      }
      if (question.getRespondent() != null) {
        if ("revoked".equals(status)) {
          hintView.setText("您的提问已撤回，付款按原支付路径全额退回");
        } else {
          hintView.setText("超过48小时未回答，付款将按原支付路径全额退回");
        }
        hintView.setVisibility(View.VISIBLE);
      }
    } else if (AccountService.getInstance().isSelf(question.getRespondent())) {
      hintView.setVisibility(View.GONE);
      if ("revoked".equals(status)) {
        ((TextView) findView(R.id.question_attr_right)).setText("提问已撤回");
      }
    }
    // A non-empty recommendText means a recommendation was already bound, so the holder is shown
    // again without a new request.
    if (!AccountService.getInstance().isSelf(question.getRespondent())) {
      if (TextUtils.isEmpty(recommendText)) {
        loadRecommendation();
      } else {
        findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
      }
    }
    checkWxSubscription();
  }

  /**
   * The responder sees the self view. Everyone else sees a waiting label, a refund notice, a
   * recommendation and the subscription check.
   */
  private void showPaidState(@NonNull Question question) {
    if (isResponder) {
      showSelfAnsweredState(question);
    } else {

      ((TextView) findView(R.id.question_attr_left)).setText(TimeFormatter.formatQuestionTime(question));
      TextView statusView = ((TextView) findView(R.id.question_attr_right));
      statusView.setText("待回答");
      statusView.setTextColor(Color.parseColor("#19b577"));

      // Server time avoids a wrong device clock skewing the age check below; the device time is
      // the fallback when no Date header was read.
      if (serverDate != null) {
        currentTime = serverDate.getTime();
      } else {
        currentTime = System.currentTimeMillis();
      }
      // The waiting label is hidden during the first 300 000 ms (five minutes) while the question
      // can still be revoked. Example: created 2 minutes ago and revocable gives hidden; 6 minutes
      // ago gives shown.
      if (currentTime - TimeFormatter.parseTime(question.getDateCreated()) < 300 * 1000 && question.isRevocable()) {
        statusView.setVisibility(View.GONE);
      } else {
        statusView.setVisibility(View.VISIBLE);
      }
      TextView hintView = (TextView) findView(R.id.question_status_hint);
      hintView.setText("超过48小时未回答，付款将按原支付路径全额退回");
      hintView.setVisibility(View.VISIBLE);
      if (TextUtils.isEmpty(recommendText)) {
        loadRecommendation();
      } else {
        findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
      }
      checkWxSubscription();
    }
  }

  /**
   * Shows only the time label and clears push notifications for this question; the paid and
   * refunded checks lead to no action.
   */
  private void showSelfAnsweredState(@NonNull Question question) {
    if (question.isPaid() != null && question.isPaid()) {
    }
    if (question.isRefunded() != null && question.isRefunded()) {
    }
    findView(R.id.question_attr_right).setVisibility(View.GONE);
    ((TextView) findView(R.id.question_attr_left)).setText(TimeFormatter.formatQuestionTime(question));
    clearPushBadges();
  }

  private void showReviewState(@NonNull Question question) {
    ((TextView) findView(R.id.question_attr_left)).setText(TimeFormatter.formatQuestionTime(question));
    ((TextView) findView(R.id.question_attr_right)).setText("已付款");
  }

  private void showRejectedState(@NonNull Question question) {
    ((TextView) findView(R.id.question_attr_left)).setText(TimeFormatter.formatQuestionTime(question));
    ((TextView) findView(R.id.question_attr_right)).setText("已付款");
  }

  private void showExpiredState(@NonNull Question question) {
    ((TextView) findView(R.id.question_attr_left)).setText(TimeFormatter.formatQuestionTime(question));
    ((TextView) findView(R.id.question_attr_right)).setText("已过期");
  }

  /**
   * recommendText stores the recommended question's id. That marks a recommendation as loaded and
   * is the id the recommendation click opens; a null recommendation leaves everything unchanged.
   */
  private void bindRecommendation(Recommendation recommendation, String tag) {
    if (recommendation != null) {
      recommendText = recommendation.getQuestionId();
      ((TextView) findView(R.id.question_recommend_source)).setText(
        TextUtils.isEmpty(tag) ? "值得一听" : tag);
      ((TextView) findView(R.id.question_recommend_content)).setText(recommendation.getContent());
      ((TextView) findView(R.id.question_recommend_responder_info)).setText(String.format(
        Locale.getDefault(), "%s | %s",
        recommendation.getRespondent() != null ? recommendation.getRespondent().getNickname() : "",
        recommendation.getRespondent() != null ? recommendation.getRespondent().getTitle() : ""));
      // Builds "<elapsed> answered" from device time minus the answer date, then appends the
      // listen count only when it is non-null and non-zero. Either part may be empty.
      String actionContent = TextUtils.isEmpty(recommendation.getDateAnswered()) ? "" :
        String.format(Locale.getDefault(), "%s回答",
          TimeFormatter.formatElapsed(System.currentTimeMillis() - TimeFormatter.parseTime(recommendation.getDateAnswered())));
      String hitCount = (recommendation.getListenCount() != null && recommendation.getListenCount() != 0) ?
        String.format(Locale.getDefault(), "    听过 %d", recommendation.getListenCount()) : "";
      ((TextView) findView(R.id.question_recommend_attr)).setText(actionContent + hitCount);
      findView(R.id.question_recommend_body).setOnClickListener(clickListener);
      findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
    }
  }


  private void showWxSubscriptionGuide() {
    findView(R.id.wx_subscription_guide).setVisibility(View.VISIBLE);
  }

  /**
   * Inflates the 404 stub and offers a button that posts a bus message asking the host to show the
   * main fragment on its second homepage tab.
   */
  private void showDeletedPage() {
    ((ViewStub) findView(R.id.page_404_stub)).inflate();
    ((TextView) findView(R.id.hint_text_404)).setText("根据相关法规政策，此话题不宜对外公开，已被删除");
    TextView button = ((TextView) findView(R.id.btn_404));
    button.setText("去热门榜看看");
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Message message = Message.obtain();
        message.what = ActivityEvent.NEW_MAIN_FRAGMENT.ordinal();
        message.obj = MainFragment.newInstance(R.id.radio_button_homepage_2, null);
        EventBus.post(message);
      }
    });
  }

  /**
   * The fetch is tied to the fragment lifecycle. Every path out of it clears loading, and a 404
   * turns the page into the deleted-content page.
   */
  private void loadQuestion() {
    if (loading || TextUtils.isEmpty(questionId))
      return;
    // Marks no answer posted for this load; the answer submit paths set it true before reloading.
    answerPosted = false;
    loading = true;
    bindLifecycle(ApiService.getInstance().getQuestion(questionId))
      .doOnUnsubscribe(new Action0() {
        @Override
        public void call() {
          loading = false;
        }
      })
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
      .doOnNext(new Action1<Response<Question>>() {
        @Override
        public void call(Response<Question> response) {
          // Read before the success check, so the Date header is recorded even when the body is an
          // error.
          serverDate = response.headers().getDate("Date");
        }
      })
      .flatMap(new Func1<Response<Question>, Observable<Question>>() {
        @Override
        public Observable<Question> call(Response<Question> response) {
          // Non-2xx responses become HttpException so the error handler can tell a 404 from other
          // failures.
          if (response.isSuccessful()) {
            return Observable.just(response.body());
          } else {
            return Observable.error(new HttpException(response));
          }
        }
      })
      .subscribe(new Action1<Question>() {
        @Override
        public void call(Question question) {
          loading = false;
          if (question != null) {
            TalkQuestionDetailFragment.this.question = question;
            isAsker = AccountService.getInstance().isSelf(TalkQuestionDetailFragment.this.question.getAsker());
            isResponder = AccountService.getInstance().isSelf(TalkQuestionDetailFragment.this.question.getRespondent());
            // Someone who is neither asker nor respondent counts as a bystander; share passes this
            // flag to the report option.
            if (isAsker || isResponder) {
              isBystander = false;
            } else {
              isBystander = true;
            }
            bindQuestion(question);
            trackEvent("点进问题页");

            // The talk entry is loaded only after bindQuestion, because its callbacks read the
            // stored question's status.
            loadTalkEntry(TalkQuestionDetailFragment.this.question.getTalkId(),
              TalkQuestionDetailFragment.this.question.getStatus(),
              (AccountService.getInstance().isSelf(TalkQuestionDetailFragment.this.question.getRespondent())));

          }
        }
      }, new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          throwable.printStackTrace();
          loading = false;
          if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
            showDeletedPage();
          }
        }
      });
  }

  /**
   * An album id selects the album recommendation, otherwise the per-question one.
   */
  private void loadRecommendation() {
    if (TextUtils.isEmpty(albumId)) {
      loadRecommendationById(questionId);
    } else {
      loadRecommendationByAlbum(questionId, albumId);
    }
  }

  /**
   * Skips the request when a recommendation is already bound; errors are only logged.
   */
  private void loadRecommendationById(String questionId) {
    if (TextUtils.isEmpty(recommendText)) {
      bindLifecycle(ApiService.getInstance().getRecommendation(questionId))
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Recommendation>() {
          @Override
          public void onNext(Recommendation recommendation) {
            bindRecommendation(recommendation, null);
          }

          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
          }
        });
    }
  }

  /**
   * The page title becomes the source label. A 404 for the album clears albumId and falls back to
   * the per-question recommendation, which runs because recommendText is still empty.
   */
  private void loadRecommendationByAlbum(String questionId, final String albumId) {
    if (TextUtils.isEmpty(recommendText)) {
      bindLifecycle(ApiService.getInstance().getAlbumRecommendation(questionId, albumId))
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<RecommendationPage>() {
          @Override
          public void onNext(RecommendationPage recommendationPage) {
            bindRecommendation(ModelConverter.convert(recommendationPage, Recommendation.class), recommendationPage.getTitle());
          }

          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            e.printStackTrace();
            if (e instanceof HttpException && ((HttpException) e).code() == 404) {
              TalkQuestionDetailFragment.this.albumId = null;
              loadRecommendation();
            }
          }
        });
    }
  }

  /**
   * The guide is shown only when the server states the user is not subscribed; a null flag or a
   * failed response leaves it hidden.
   */
  private void checkWxSubscription() {
    bindLifecycle(AccountService.getInstance().getWxSubscription())
      .subscribe(new Subscriber<Response<SubscriptionStatus>>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          e.printStackTrace();
        }

        @Override
        public void onNext(Response<SubscriptionStatus> response) {
          if (response.isSuccessful()) {
            SubscriptionStatus status = response.body();
            if (status != null && status.isSubscribed() != null && !status.isSubscribed()) {
              showWxSubscriptionGuide();
            }
          }
        }
      });
  }


  /**
   * Sends a like for the current answer. On success the like count is bumped locally, with null
   * treated as 0, and the icon switches, with no reload.
   */
  private void supportQuestion() {
    if (question.getAnswer() == null)
      return;
    bindLifecycle(ApiService.getInstance().supportAnswer(question.getAnswer().getId(), true))
      .subscribe(new Subscriber<ActionResult>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
          // A 400 response is shown as "listen first"; every other failure, including one while
          // reading the code, gets the generic failure toast.
          if (e instanceof HttpException) {
            try {
              if (((HttpException) e).code() == 400) {
                Toast.makeText(AppConfig.context, "要先听过才能点赞哦~", Toast.LENGTH_SHORT).show();
              } else {
                Toast.makeText(AppConfig.context, "点赞失败", Toast.LENGTH_SHORT).show();
              }
            } catch (Exception exception) {
              Toast.makeText(AppConfig.context, "点赞失败", Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(AppConfig.context, "点赞失败", Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onNext(ActionResult actionResult) {
          Toast.makeText(AppConfig.context, "点赞成功", Toast.LENGTH_SHORT).show();
          TalkQuestionDetailFragment.this.question.getAnswer().setSupported(true);
          Integer count = question.getAnswer().getSupportCount();
          if (count == null) {
            question.getAnswer().setSupportCount(1);
          } else {
            question.getAnswer().setSupportCount(count + 1);
          }
          final TextView zanView = (TextView) findView(R.id.question_support_count);
          zanView.setText(String.format(Locale.getDefault(), " %d", question.getAnswer().getSupportCount()));
          zanView.setCompoundDrawablesWithIntrinsicBounds(
            AppConfig.context.getResources().getDrawable(R.drawable.ic_question_supported), null, null, null);
        }
      });
  }

  /**
   * Fires a listen record for the question with its offer, listen type and source; the result is
   * ignored and errors go to ErrorAction.
   */
  private void reportListen(Question question){
    if(question!=null) {
      bindLifecycle(ApiService.getInstance().postListenRecord(question.getId(), question.getOfferId(),
        question.getListenType(), question.getSourceId()))
        .subscribe(new Action1<ReportResult>() {
          @Override
          public void call(ReportResult reportResult) {

          }
        }, new ErrorAction(getActivity(), false, false));
    }
  }

  /**
   * Needs a logged-in user. It creates a visit order and, when the result code is SUCCESS, stores
   * the order id and type "visit" before starting payment; subscribePaySuccess finishes the flow.
   */
  private void payAndListen() {
    if (AccountService.getInstance().checkLogin() == false)
      return;
    bindLifecycle(ApiService.getInstance().createVisitOrder(questionId))
      .flatMap(new Func1<Response<PaymentOrder>, Observable<PaymentOrder>>() {
        @Override
        public Observable<PaymentOrder> call(Response<PaymentOrder> response) {
          if (response.isSuccessful()) {
            return Observable.just(response.body());
          } else {
            return Observable.error(new HttpException(response));
          }
        }
      })
      .subscribe(new Action1<PaymentOrder>() {
        @Override
        public void call(PaymentOrder order) {
          if ("SUCCESS".equals(order.getResultCode())) {
            orderId = order.getOrderId();
            orderType = "visit";
            ShareService.getInstance().pay(order.getOrderId(), order.getNonceStr(), order.getTimestamp(),
              order.getSign(), order.getPrepayId());
          } else {
            Toast.makeText(TalkQuestionDetailFragment.this.context, order.getMessage(), Toast.LENGTH_SHORT).show();
          }
        }
      }, new ErrorAction(getActivity()) {
        @Override
        public void onHttpError(int code, ApiError apiError) {
          // An "already_paid" 400 means the user has access, so the question is reloaded and the
          // pending order is dropped.
          if (code == 400 && apiError != null && "already_paid".equals(apiError.getError())) {
            showMessage("您已经支付过该问题！");
            loadQuestion();
            orderId = "";
            orderType = "";
          } else {
            super.onHttpError(code, apiError);
          }
        }
      });
  }

  /**
   * Creates the player lazily with this fragment as listener and a progress interval of 100, then
   * resumes, restarts or switches track depending on the player's state for the key.
   */
  private void playAudio(String key) {
    if (audioPlayer == null) {
      audioPlayer = new AudioRecorder(AppConfig.context);
      audioPlayer.setListener(this);
      audioPlayer.setProgressInterval(100);
    }
    if (audioPlayer.isPausedOn(key)) {
      audioPlayer.resume();
    } else {
      // Any current playback, or a player holding a different key, is stopped before the new key
      // plays, so only one track plays at a time.
      if (audioPlayer.isPlaying() || !audioPlayer.getCurrentKey().equals(key)) {
        audioPlayer.stop();
      }
      // The key picks the file: the main answer key plays cachedFile; any other key plays nothing
      // here.
      if (key.equals(audioCacheKey))
        audioPlayer.play(key, cachedFile.getAbsolutePath());
      else if (key.equals(pendingAudioKey))
        audioPlayer.play(key, secondaryFile.getAbsolutePath());
    }
  }

  @Override
  public void onPlayStart(String audio) {
    if (audio.equals(audioCacheKey)) {
      voiceBubble.startPlay();
    }
  }

  /**
   * Only events for the main answer key reach the bubble. Each of the four status codes maps to
   * one bubble update, and any other code is ignored.
   */
  @Override
  public void onPlayStatusChanged(String audio, int status, int currentPosition) {
    if (audio.equals(audioCacheKey)) {
      if (status == 25090) {
        voiceBubble.setCurPlayPosition(currentPosition);
      } else if (status == 25092) {
        voiceBubble.stopPlay();
      } else if (status == 25089) {
        voiceBubble.showLoading();
      } else if (status == 25091) {
        voiceBubble.pausePlay();
      }
    }
  }

  @Override
  public void onPlayPaused(String audio) {
    if (audio.equals(audioCacheKey)) {
      voiceBubble.stopPlay();
    }
  }

  /**
   * Both local copies are deleted after an error, so the next tap downloads fresh audio instead of
   * retrying a possibly bad file.
   */
  @Override
  public void onPlayError(String audio, String errorMsg) {
    Toast.makeText(AppConfig.context, errorMsg, Toast.LENGTH_SHORT).show();
    if (audio.equals(audioCacheKey)) {
      voiceBubble.stopPlay();
    }
    deleteCachedFile();
    deleteDecodedFile();
  }

  /**
   * Cancels both notifications derived from this question id.
   */
  private void clearPushBadges() {
    int questionBrowserBadgeId = PushNotificationManager.getQuestionNotificationId(questionId);
    int followUpBrowserBadgeId = PushNotificationManager.getFollowUpNotificationId(questionId);
    PushNotificationManager.getInstance().cancel(questionBrowserBadgeId);
    PushNotificationManager.getInstance().cancel(followUpBrowserBadgeId);
  }

  /**
   * Handles payment results while started. A success code for the pending order reloads the
   * question and reports the reward. Any other event shows its message, and the pending order is
   * cleared in both cases.
   */
  private void subscribePaySuccess() {
    busSubscription = EventBus.toObservable(PaymentEvent.class)
      .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(new Action1<PaymentEvent>() {
        @Override
        public void call(PaymentEvent event) {
          if (event.getCode() == 24928 &&
            orderId.equals(event.getOrderId())) {
            if (activity != null) {
              Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
            }
            loadQuestion();
            if ("visit".equals(orderType)) {
              TalkQuestionDetailFragment.this.trackEvent("偷偷听成功");
            }
            RewardReporter.getInstance().report(question.getId(), question.getVisitPrice().intValue());
          } else {
            if (activity != null) {
              Toast.makeText(activity, event.getMessage(), Toast.LENGTH_SHORT).show();
            }
          }
          orderId = "";
          orderType = "";
        }
      });
  }

  private void unsubscribeBus() {
    if (busSubscription != null) {
      busSubscription.unsubscribe();
    }
  }

  /**
   * Builds three share payloads, one for weixin, one for timeline and one for weibo, and opens the
   * share dialog only while the fragment is attached and not destroyed.
   */
  private void share() {

    if (TextUtils.isEmpty(question.getId()))
      return;

    ShareContent timelineContent = new ShareContent();
    ShareContent weixinContent = new ShareContent();
    ShareContent weiboContent = new ShareContent();

    // 前端链接
    final String webLinkWithWechat = "http://questions.example/question/" + question.getId();
    final String webLinkWithWeibo = getShareBaseUrl() + question.getId();

    final String listenerName = AccountService.getInstance().getAccount().getNickname();
    final String questionContent = question.getContent();

    final String thumbUrl;
    if (question.getRespondent() != null
      && !TextUtils.isEmpty(question.getRespondent().getAvatar())) {
      thumbUrl = question.getRespondent().getAvatar();
    } else {
      thumbUrl = "";
    }
    final String responderName = question.getRespondent() != null ? question.getRespondent().getNickname() : "";
    // The timeline title fits the question into what is left after both names. Example: a
    // 3-character listener name and a 4-character respondent name leave 16 − 3 − 4 = 9 characters;
    // Math.max keeps the budget from going below 0.
    final int weixinLimit = 16;
    String timelineTitle = String.format(Locale.getDefault(), "%s正在分答讨论“%s”",
      responderName, MoneyFormatter.truncate(
        questionContent,
        Math.max(weixinLimit - listenerName.length() - responderName.length(), 0),
        true));


    // Same scheme with a budget of 24. The weibo text uses the full question content, untruncated.
    final int limit = 24;
    String weixinContentTitle = String.format(Locale.getDefault(), "%s正在分答讨论“%s”",
      responderName, MoneyFormatter.truncate(
        questionContent,
        Math.max(limit - listenerName.length() - responderName.length(), 0),
        true));

    String weiboTitle = String.format(Locale.getDefault(), "十万答主正在参与 | 分答，值得付费的语音回答");

    String weiboContentTitle = String.format(Locale.getDefault(), "%s正在分答讨论“%s”", responderName, questionContent);


    weixinContent.setTitle(weixinContentTitle); // 标题
    weixinContent.setDescription(weiboTitle); // 要分享的内容
    weixinContent.setThumbUrl(question.getRespondent().getAvatar()); // 缩略图

    // Each link gets its source tag with "?" or "&" depending on whether a query string already
    // exists. Example: a link without "?" gets "?utm_source=app_weixin" appended.
    weixinContent.setUrl(webLinkWithWechat + (webLinkWithWechat.contains("?") ? "&" : "?") + "utm_source=app_weixin");
    timelineContent.setTitle(timelineTitle); // 标题
    timelineContent.setDescription(timelineTitle);
    timelineContent.setThumbUrl(thumbUrl);
    timelineContent.setUrl(webLinkWithWechat + (webLinkWithWechat.contains("?") ? "&" : "?") + "utm_source=app_timeline");
    weiboContent.setDescription(weiboContentTitle);
    weiboContent.setUrl(webLinkWithWeibo + (webLinkWithWeibo.contains("?") ? "&" : "?") + "utm_source=app_weibo");
    weiboContent.setThumbUrl(thumbUrl);

    if (activity != null && !destroyed) {
      ShareDialog shareDialog = new ShareDialog();
      shareDialog.setPageName("问题页");
      shareDialog.setSource(null);
      shareDialog.setReportInfo(isBystander, "report_question", question.getId(), null);
      shareDialog.setShareContents(weixinContent, timelineContent, weiboContent);
      shareDialog.show(activity.getSupportFragmentManager(), "shareQuestionDetail");
    }
  }

  /**
   * Both paths use the same AudioFileNamer name; only the directory differs (cache versus files).
   */
  private String getAudioCachePath(String key) {
    return getContext().getCacheDir().getAbsolutePath() + File.separator + AudioFileNamer.toFileName(key);
  }

  private String getAudioFilePath(String key) {
    return getContext().getFilesDir().getAbsolutePath() + File.separator + AudioFileNamer.toFileName(key);
  }


  /**
   * Runs the codec off the main thread on the io scheduler and emits its boolean result. Callers
   * must switch to the main thread before touching views.
   */
  private Observable<Boolean> decodeAudio(final String in, final String out) {
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(AudioCodec.getInstance().decode(in, out));
        subscriber.onCompleted();
      }
    }).doOnError(new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        throwable.printStackTrace();
      }
    }).subscribeOn(rx.schedulers.Schedulers.io());
  }

  /**
   * Passes the paths to AudioCodec.encode in reversed order, the out path first.
   */
  private Observable<Boolean> encodeAudio(final String in, final String out) {
    return Observable.create(new Observable.OnSubscribe<Boolean>() {
      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        subscriber.onNext(AudioCodec.getInstance().encode(out, in));
        subscriber.onCompleted();
      }
    }).doOnError(new Action1<Throwable>() {
      @Override
      public void call(Throwable throwable) {
        throwable.printStackTrace();
      }
    }).subscribeOn(rx.schedulers.Schedulers.io());
  }

  /**
   * Returns false when there is no file to delete, as well as when the delete fails.
   */
  private boolean deleteCachedFile() {
    if (cachedFile != null && cachedFile.exists()) {
      return cachedFile.delete();
    }
    return false;
  }

  private boolean deleteDecodedFile() {
    if (decodedFile != null && decodedFile.exists()) {
      return decodedFile.delete();
    }
    return false;
  }

  /**
   * Sends an analytics event with source, position, button, ids and a question type worked out
   * from mode, free flag, free mode and price type. The question and its respondent must be
   * loaded.
   */
  private void trackEvent(String label) {
    HashMap<String, String> eventValue = new HashMap<>();
    eventValue.put("from", analysisFrom);
    eventValue.put("page", "问题页");
    eventValue.put("index", String.valueOf(analysisIndex));
    eventValue.put("button", analysisButton);
    eventValue.put("question_id", question.getId());
    eventValue.put("respondent_id", String.valueOf(question.getRespondent().getId()));
    String mode = QuestionTypes.getMode(question);
    Boolean isFree = QuestionTypes.isFree(question);
    String freeMode = QuestionTypes.getFreeMode(question);
    String priceType = QuestionTypes.getPriceType(question);
    String type = null;
    boolean shouldTrack = true;
    // Order matters because the first match wins. Example: an empty price type always gives the
    // "normal" label whatever the mode, and mode "talk" with a price type and not free gives the
    // discussion label.
    if (TextUtils.isEmpty(priceType)) {
      type = "普通";
    } else if ("fenda".equals(mode)
      || (isFree != null && isFree && "access".equals(freeMode))) {
      type = "免费畅听";
    } else if ("talk".equals(mode)) {
      type = "讨论";
    } else if (isFree != null && isFree && ("limit_free".equals(freeMode) || "free_in_30_mins".equals(freeMode))) {
      type = "限免";
    } else if ("free_long_voice".equals(mode) || "top_line".equals(mode)
      || (isFree != null && isFree && ("album_free".equals(freeMode)
      || "tenant_free".equals(freeMode)))) {
      type = "免费";
    } else if (isFree != null && isFree) {
      type = "免费";
    } else {
      // 无法归类的类型不统计偷偷听事件
      shouldTrack = false;
    }
    eventValue.put("type", type);
    // Unclassified types suppress only the eavesdrop click event; other labels are still sent with
    // a null type. A successful eavesdrop also records the visitor id and a fixed "100" offer.
    if (!"偷偷听".equals(label) || shouldTrack) {
      if ("偷偷听成功".equals(label) && question != null && AccountService.getInstance().isLoggedIn()) {
        eventValue.put("visitor_id", String.valueOf(AccountService.getInstance().getAccount().getId()));
        eventValue.put("offer", "100");
      }
      Analytics.getInstance().track(label, eventValue);
    }
  }

  /**
   * Shows a centered, dismiss-on-outside-touch dialog and returns it; calling show again on the
   * result is harmless.
   */
  public static Dialog showSimpleDialog(Activity activity, String text) {
    View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_simple, null);
    ((TextView) dialogView.findViewById(R.id.dialog_simple_text)).setText(text);
    AlertDialog dialog = new AlertDialog.Builder(activity).create();
    dialog.setCanceledOnTouchOutside(true);
    dialog.show();
    // The custom view is set after show() because AlertDialog installs its own content when first
    // shown, which would replace an earlier setContentView.
    dialog.getWindow().setContentView(dialogView);
    dialog.getWindow().setGravity(Gravity.CENTER);
    return dialog;
  }

  /**
   * The weibo link base comes from the configured web host, while the weixin links use a fixed
   * address.
   */
  private String getShareBaseUrl() {
    return "http://" + ApiHostConfig.getWebHost() + "/question/";
  }

  // 以下代码为讨论相关
  private AnswerRecorder recordPresenter;

  /**
   * Assigned in bindAnswerInfo. It switches between the voice and text answer panels.
   */
  private RadioGroup answerTypeGroup;

  // 文字回答所用
  private EditText answerEditText;
  /**
   * The "draft saved" indicator. Its visibility doubles as the marker that a save is already
   * pending in scheduleDraftSave.
   */
  private TextView draftStatusView;

  // 草稿相关
  private List<AnswerQuestionWithTextDraft> textDrafts;
  /**
   * Set after a voice or text answer succeeds, so the next saveDraft removes this question's draft
   * instead of storing it.
   */
  private boolean answerSubmitted = false;
  /**
   * Stops a second draft-save cycle from starting while one is already counting down.
   */
  private boolean isSavingDraft = false;


  /**
   * The respondent's recommendation text from the last load; empty or null means none has been
   * written.
   */
  private String talkRecommendation = null;

  /**
   * Whether the viewer follows the respondent. It is seeded from the question and set true after a
   * follow succeeds.
   */
  private boolean isShouting = false;
  private Integer listenerCount;

  /**
   * While true, the record callback updates the existing answer instead of posting a new one; a
   * successful re-answer resets it.
   */
  private boolean isRedoingAnswer = false;

  /**
   * Shows the talk entry on the answer or ask side. When the request completes for an "answered"
   * or "succeed" question, it chains into loadTalkRecommendation.
   */
  private void loadTalkEntry(final String questionId, final String status, final boolean isAnswerSide) {

    addSubscription(bindLifecycle(TalkApi.getTalkEntry(questionId))
      .doOnCompleted(new Action0() {
        @Override
        public void call() {
          if ("succeed".equals(status) || "answered".equals(status)){
              loadTalkRecommendation(question.getId(), (AccountService.getInstance().isSelf(question.getRespondent())));
          }
        }
      })
      .doOnError(new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {

        }
      })
      .subscribe(new Action1<TalkEntry>() {
        @Override
        public void call(TalkEntry s) {
          // The side's layout is made visible before the content check, so a null entry or missing
          // description hides both layouts again.
          if (isAnswerSide) {
            findView(R.id.answer_talk_layout).setVisibility(View.VISIBLE);
          } else {
            findView(R.id.ask_talk_layout).setVisibility(View.VISIBLE);
          }
          // The answer-side text is the answerer description when the status is "succeed", or when
          // it is "answered" and the viewer is on the answer side; otherwise it is the asker
          // description.
          if (s != null && s.getAnswererDescription() != null) {
            if ("succeed".equals(question.getStatus())) {
              ((TextView) findView(R.id.answer_talk_description)).setText(s.getAnswererDescription());
            } else if ("answered".equals(question.getStatus())) {
              if (isAnswerSide) {
                ((TextView) findView(R.id.answer_talk_description)).setText(s.getAnswererDescription());
              } else {
                ((TextView) findView(R.id.answer_talk_description)).setText(s.getAskerDescription());
              }
            } else {
              ((TextView) findView(R.id.answer_talk_description)).setText(s.getAskerDescription());
            }
            ((TextView) findView(R.id.ask_talk_description)).setText(s.getAskerDescription());
            findView(R.id.answer_talk_layout).setOnClickListener(clickListener);
            findView(R.id.ask_talk_layout).setOnClickListener(clickListener);
          } else {
            findView(R.id.answer_talk_layout).setVisibility(View.GONE);
            findView(R.id.ask_talk_layout).setVisibility(View.GONE);
          }
        }
      }, new ErrorAction(getActivity()))
    );

  }


  //推荐语
  private void loadTalkRecommendation(final String questionId, final boolean isAnswerSide) {
    // Fetches the respondent's recommendation. A null response changes nothing, and errors go to
    // ErrorAction.
    addSubscription(bindLifecycle(TalkApi.getTalkRecommendation(questionId))
        .doOnCompleted(new Action0() {
          @Override
          public void call() {
          }
        })
        .doOnError(new Action1<Throwable>() {
          @Override
          public void call(Throwable throwable) {
            throwable.getMessage();
          }
        })
        .subscribe(new Action1<TalkRecommendation>() {
          @Override
          public void call(TalkRecommendation talkRecommendation) {
            if (talkRecommendation != null) {
              //设置号主的推荐语
              TalkQuestionDetailFragment.this.talkRecommendation = talkRecommendation.getContent();
              // With a recommendation present, it is shown quoted and the input is hidden; the
              // subscription guide and a question recommendation follow.
              if (!TextUtils.isEmpty(TalkQuestionDetailFragment.this.talkRecommendation)) {
                  findView(R.id.add_recommendation_layout).setVisibility(View.GONE);
                  findView(R.id.talk_recommendation).setVisibility(View.VISIBLE);
                  ((TextView)findView(R.id.talk_recommendation)).setText("“" + TalkQuestionDetailFragment.this.talkRecommendation + "”");
                  //未关注微信公众号时显示关注引导
                  checkWxSubscription();
                  if (TextUtils.isEmpty(recommendText)) {
                    loadRecommendation();
                  } else {
                    findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
                  }
              } else {
                // With none, the respondent gets the input and the other extras are hidden, while
                // others get a question recommendation instead.
                findView(R.id.talk_recommendation).setVisibility(View.GONE);
                // 号主显示添加推荐语
                if (isAnswerSide) {
                  findView(R.id.question_recommend_holder).setVisibility(View.GONE);
                  findView(R.id.wx_subscription_guide).setVisibility(View.GONE);
                  findView(R.id.add_recommendation_layout).setVisibility(View.VISIBLE);
                } else {
                  // 不是号主显示分答推荐
                  if (TextUtils.isEmpty(recommendText)) {
                    loadRecommendation();
                  } else {
                    findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
                  }
                }
              }
            }
          }
        }, new ErrorAction(getActivity()))
    );
  }

  //添加推荐语
  private void addRecommendation(String questionId, String recommendation) {
    // Posts the recommendation and, when content comes back, shows it the same way
    // loadTalkRecommendation does. A null content or an error shows the failure dialog.
    TalkApi.postTalkRecommendation(questionId, null,recommendation)
      .doOnError(new Action1<Throwable>() {
        @Override
        public void call(Throwable throwable) {
          showSimpleDialog(getActivity(), "哎呀，失败，再荐 >o<").show();
        }
      })
      .subscribe(new Action1<TalkRecommendation>() {
        @Override
        public void call(TalkRecommendation talkRecommendation) {
          if(talkRecommendation.getContent() != null){
            showToast("推荐语添加成功");
            KeyboardUtils.hideKeyboard(getActivity());
            findView(R.id.add_recommendation_layout).setVisibility(View.GONE);
            findView(R.id.talk_recommendation).setVisibility(View.VISIBLE);
            findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
            ((TextView)findView(R.id.talk_recommendation)).setText("“" + talkRecommendation.getContent() + "”");
            //未关注微信公众号时显示关注引导
            checkWxSubscription();
            if (TextUtils.isEmpty(recommendText)) {
              loadRecommendation();
            } else {
              findView(R.id.question_recommend_holder).setVisibility(View.VISIBLE);
            }
          }else{
            showSimpleDialog(getActivity(), "哎呀，失败，再荐 >o<").show();
          }
        }
      }, new ErrorAction(getActivity()));
  }

  //问答编辑相关
  private boolean isTyping = false;

  /**
   * Hands the record, restart and submit views to an AnswerRecorder. Its submit callback returns
   * an Observable mapping the server result to true and reloading the question in doOnCompleted.
   */
  private void initRecordButton(final String questionId) {
    AnswerRecordButton recordBtn = (AnswerRecordButton) findView(R.id.answer_record_button);
    View restartBtn = findView(R.id.text_view_restart_record_voice);
    View submitBtn = findView(R.id.text_view_submit_answer_voice);
    TextView durationView = (TextView) findView(R.id.text_view_answer_duration);
    TextView hintTextView = (TextView) findView(R.id.text_view_answer_record_hint);

    recordPresenter = new AnswerRecorder(
      this, questionId, recordBtn, restartBtn, submitBtn, durationView, hintTextView);

    recordPresenter.setRecordCallback(new AnswerRecorder.RecordCallback() {
      @Override
      public Observable<Boolean> onSubmit(int duration, String voiceKey, String voiceUrl) {
        Observable<Boolean> observable;
        // isRedoingAnswer chooses between posting a new voice answer for the question and updating
        // the existing answer identified by audioKey.
        if ("talk_question".equals("talk_question") && !isRedoingAnswer) {
          AnswerRequest request = new AnswerRequest();
          request.setDuration(Integer.valueOf(duration));
          request.setVoiceKey(voiceKey);
          request.setVoiceUrl(voiceUrl);
          observable = ApiClient.getInstance()
            .withAuth(ApiConfig.get())
            .create(QuestionSupportApi.class)
            .postVoiceAnswer(null, questionId, request)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .map(new Func1<AnswerResult, Boolean>() {
              @Override
              public Boolean call(AnswerResult response) {
                return true;
              }
            })
            .doOnCompleted(new Action0() {
              @Override
              public void call() {
                answerSubmitted = true;
                showToast("回答成功", Toast.LENGTH_SHORT);
                answerPosted = true;
                if (!destroyed) {
                  loadQuestion();
                }
              }
            });
        } else if ("talk_question".equals("talk_question") && isRedoingAnswer){
          ReanswerRequest request = new ReanswerRequest();
          request.setDuration(Integer.valueOf(duration));
          request.setVoiceKey(voiceKey);
          request.setVoiceUrl(voiceUrl);
          observable = ApiClient.getInstance()
            .withAuth(ApiConfig.get())
            .create(QuestionSupportApi.class)
            .updateVoiceAnswer(null, audioKey, request)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .map(new Func1<ReanswerResult, Boolean>() {
              @Override
              public Boolean call(ReanswerResult response) {
                return true;
              }
            })
            .doOnCompleted(new Action0() {
              @Override
              public void call() {
                answerSubmitted = true;
                showToast("重答成功", Toast.LENGTH_SHORT);
                isRedoingAnswer = false;
                answerPosted = true;
                if (!destroyed) {
                  loadQuestion();
                }
              }
            });
        }else {
          observable = Observable.just(Boolean.valueOf(true));
        }
        return observable;
      }
    });
  }

  /**
   * Wires the text answer box: hint, 300-character counter, submit enabling, typing flag and
   * delayed draft save. Submitting posts the trimmed text, and any draft saved earlier is restored
   * at the end.
   */
  private void initAnswerEditor(final String questionId) {
    answerEditText = (EditText) findView(R.id.edit_text_answer_content);

    final TextView hintView = (TextView) findView(R.id.text_view_is_edit_answer_content_hint);
    draftStatusView = (TextView) findView(R.id.text_view_draft_status);
    final TextView capacityView = (TextView) findView(R.id.text_view_answer_content_capacity);
    final TextView submitBtn = (TextView) findView(R.id.text_view_submit_answer_content);


    answerEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The counter shows raw length, while submit is enabled only when the text is non-blank
        // after trimming.
        if (s.length() > 0) {
          hintView.setVisibility(View.GONE);
        } else {
          hintView.setVisibility(View.VISIBLE);
        }
        capacityView.setText(String.format(Locale.getDefault(), "%d/300", s.length()));
        if (!TextUtils.isEmpty(s.toString().trim())) {
          submitBtn.setEnabled(true);
        } else {
          submitBtn.setEnabled(false);
        }
        // Each change starts a 2 s timer that clears isTyping and a 3 s timer that tries to save.
        // A save proceeds only if isTyping is false when its timer fires, and the earliest 2 s
        // timer to finish clears the flag.
        isTyping = true;
        new CountDownTimer(2000, 2000) {

          @Override
          public void onTick(long millisUntilFinished) {

          }

          @Override
          public void onFinish() {
            isTyping = false;
          }
        }.start();

        new CountDownTimer(3000, 3000) {
          @Override
          public void onTick(long millisUntilFinished) {
          }

          @Override
          public void onFinish() {
            scheduleDraftSave(questionId);
          }
        }.start();
      }
    });

    // SafeClickListener guards the submit. Success marks the answer submitted, hides the keyboard
    // and reloads unless destroyed; errors go to ErrorAction.
    submitBtn.setOnClickListener(new SafeClickListener() {
      @Override
      protected void onSafeClick(int id, View v) {

        ReplyTracker request = new ReplyTracker();
        request.setContent(answerEditText.getEditableText().toString().trim());

        ApiClient.getInstance()
          .withAuth(ApiConfig.get())
          .create(QuestionSupportApi.class)
          .postTextAnswer(null, questionId, request)
          .subscribeOn(rx.schedulers.Schedulers.io())
          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new Action1<AnswerResult>() {
            @Override
            public void call(AnswerResult answerResult) {
              answerSubmitted = true;
              showToast("回答成功", Toast.LENGTH_SHORT);
              KeyboardUtils.hideKeyboard(getActivity());
              answerPosted = true;
              if (!destroyed) {
                loadQuestion();
              }
            }
          }, new ErrorAction(getActivity()));
      }
    });
    // Runs after the watcher is attached, so restoring a draft through setText also fires the
    // watcher and updates the counter and submit state.
    loadDraft(questionId);
  }

  /**
   * Skipped while typing or while a save is pending. Otherwise it shows the draft indicator, and
   * after 3 s hides it and writes the draft.
   */
  private void scheduleDraftSave(final String questionId) {
    if (isTyping || isSavingDraft) {
      return;
    }
    isSavingDraft = true;
    if (draftStatusView == null) {
      isSavingDraft = false;
      return;
    }
    // A visible indicator means a cycle is already counting down, so this call only resets the
    // guard flag.
    if (draftStatusView.getVisibility() == View.GONE) {
      draftStatusView.setVisibility(View.VISIBLE);
      new CountDownTimer(3000, 3000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
          if (draftStatusView != null) {
            draftStatusView.setVisibility(View.GONE);
          }
          saveDraft(questionId);
          isSavingDraft = false;
        }
      }.start();
    } else {
      isSavingDraft = false;
    }
  }

  private void setAnswerText(String content) {
    if (answerEditText != null) {
      answerEditText.setText(content);
    }
  }

  private String getAnswerText() {
    return answerEditText != null ? answerEditText.getEditableText().toString() : null;
  }

  /**
   * A missing or empty preference gives a null list from Gson, which is replaced by an empty list
   * so saveDraft can use it. The search runs from the end, so the last matching entry wins.
   */
  private void loadDraft(String questionId) {
    Gson gson = new Gson();
    String json = PreferenceStore.getInstance().getString("answer_question_with_text_draft_list");
    Type type = new TypeToken<List<AnswerQuestionWithTextDraft>>() {
    }.getType();
    textDrafts = gson.fromJson(json, type);
    if (textDrafts == null) {
      textDrafts = new ArrayList<>();
    }
    for (int i = textDrafts.size() - 1; i >= 0; --i) {
      AnswerQuestionWithTextDraft draft = textDrafts.get(i);
      if (!TextUtils.isEmpty(questionId) && questionId.equals(textDrafts.get(i).getId())) {
        setAnswerText(draft.getContent());
        break;
      }
    }
  }

  /**
   * Updates or removes this question's entry, adds one only when none exists and no answer was
   * submitted, then writes the whole list back as JSON.
   */
  private void saveDraft(String questionId) {
    boolean hasDraft = true;
    if (answerSubmitted) {
      hasDraft = false;
    }
    // Example: with an entry for this id, a submitted answer removes it, otherwise its content
    // becomes the current text; either way hasDraft becomes false so no duplicate is added.
    for (int i = textDrafts.size() - 1; i >= 0; --i) {
      AnswerQuestionWithTextDraft draft = textDrafts.get(i);
      if (!TextUtils.isEmpty(questionId) && questionId.equals(textDrafts.get(i).getId())) {
        if (answerSubmitted) {
          textDrafts.remove(i);
        } else {
          draft.setContent(getAnswerText());
        }
        hasDraft = false;
        break;
      }
    }
    if (hasDraft) {
      AnswerQuestionWithTextDraft draft = new AnswerQuestionWithTextDraft();
      draft.setId(questionId);
      draft.setContent(getAnswerText());
      textDrafts.add(draft);
    }
    PreferenceStore.getInstance().putString(
      "answer_question_with_text_draft_list",
      new Gson().toJson(textDrafts));
  }

}
