/*
 * Shows a question's details and drives recording and submitting a multi-segment audio answer to
 * it. onStart subscribes to AudioRecordEvent and loads the question. onResume rebuilds the
 * recording controls from the MultiAudioRecorder singleton. Each record event reloads the
 * recorder, drops the stored text for that recording and refreshes the controls. Submitting first
 * calls AudioCache.prepare, then uploads AudioCache.audioPath and posts the answer with the
 * returned key. On success it resets the recorder and cache, hides the recording UI and reloads
 * the question. State is shared with the other fragments through MultiAudioRecorder,
 * AudioTextStore and the static AudioCache.
 */
package com.veltadex.fanta.feature.multiaudio.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.api.fanta.model.AccountInfo;
import com.veltadex.api.fanta.model.AnswerRequest;
import com.veltadex.api.fanta.model.AnswerResult;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.AudioFileNamer;
import com.veltadex.fanta.common.util.AvatarOptionsFactory;
import com.veltadex.fanta.common.util.NetworkUtils;
import com.veltadex.fanta.common.model.config.AppConfig;
import com.veltadex.fanta.common.model.event.AudioRecordEvent;
import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.common.bus.EventBus;
import com.veltadex.fanta.feature.common.ActivityEvent;
import com.veltadex.fanta.feature.main.fragment.MainFragment;
import com.veltadex.fanta.feature.multiaudio.manager.AudioCache;
import com.veltadex.fanta.feature.multiaudio.manager.AudioTextStore;
import com.veltadex.fanta.feature.multiaudio.manager.MultiAudioRecorder;
import com.veltadex.fanta.feature.multiaudio.view.RecordItemWithEditV2;
import com.veltadex.fanta.service.ApiService;
import com.veltadex.fanta.service.UploadService;
import com.veltadex.fanta.service.UploadService.UploadResult;
import com.qiniu.android.http.ResponseInfo;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class MultiAudioQuestionDetailFragment extends BaseFragment implements View.OnClickListener {
  private AccountInfo questionDetail;
  private VoiceBubble answerBubble;
  private RecordItemWithEditV2 recordItem;
  private TextView recordCounter;
  private ImageView recordAudioIcon;
  private TextView submitButton;
  private ProgressDialog progressDialog;
  private Subscription eventSubscription;
  private String questionId;
  private String source;

  /**
   * "album_id" is always stored as null, and "from" becomes the source label.
   */
  public static MultiAudioQuestionDetailFragment newInstance(String questionId, String from) {
    MultiAudioQuestionDetailFragment fragment = new MultiAudioQuestionDetailFragment();
    Bundle bundle = new Bundle();
    bundle.putString("question_id", questionId);
    bundle.putString("album_id", null);
    bundle.putString("from", from);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_multi_audio_qusetion_detail;
  }

  @Override
  protected void setupViews() {
    // readArguments must come first, because initRecordState and later loads use questionId.
    readArguments();
    setupToolbar();
    bindViews();
    initRecordState();
  }

  private void setupToolbar() {
    ((TextView) findView(R.id.toolbar_title)).setText("问题详情");
    findView(R.id.toolbar_nav_back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (getActivity() != null && !isBackPressBlocked()) {
          getActivity().onBackPressed();
        }
      }
    });
  }

  private void bindViews() {
    submitButton = (TextView) findView(R.id.submit_audio);
    recordAudioIcon = (ImageView) findView(R.id.record_audio);
    recordCounter = (TextView) findView(R.id.record_counter);
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // AudioCache.prepare(questionId) runs before submitAnswer, which reads
        // AudioCache.audioPath for both the upload and the duration.
        clearRecordings();
        submitAnswer();
      }
    });
    recordItem = (RecordItemWithEditV2) findView(R.id.recordItem_with_edit);
  }

  private void readArguments() {
    Bundle bundle = getArguments();
    // If question_id is missing or empty, questionId and source stay null. The "其他" default only
    // applies when an id was given.
    if (bundle != null && !TextUtils.isEmpty(bundle.getString("question_id"))) {
      source = bundle.getString("from");
      questionId = bundle.getString("question_id");
      source = getArguments().getString("from");
      if (TextUtils.isEmpty(source)) {
        source = "其他";
      }
    }
  }

  private void initRecordState() {
    // Loads the recorder state for the default category and this question, even when questionId is
    // null.
    MultiAudioRecorder.getInstance().load(AppConfig.DEFAULT_CATEGORY, questionId);
  }

  private void clearRecordings() {
    AudioCache.prepare(questionId);
  }

  private void submitAnswer() {
    // Without a network connection this shows a toast and returns before any dialog or upload.
    if (!NetworkUtils.isConnected(activity)) {
      Toast.makeText(activity, "哎呀，网络好像出问题了…", Toast.LENGTH_SHORT).show();
      return;
    }
    progressDialog = new ProgressDialog(activity);
    progressDialog.setMessage("正在发送回答");
    // The dialog cannot be cancelled, so it stays until onCompleted or onError dismisses it.
    progressDialog.setCancelable(false);
    progressDialog.show();
    // Appending the current time in milliseconds gives each submission its own key, for example
    // "q1-123456". The upload reports code 614 when a key already exists.
    final String qiniuKey = questionId + "-" + String.valueOf(System.currentTimeMillis());
    // upload the audio first, then post the answer with the uploaded key
    uploadAudio(AudioCache.audioPath, qiniuKey)
        .flatMap(new Func1<String, Observable<AnswerResult>>() {
          @Override
          public Observable<AnswerResult> call(String qiniuKey) {
            AnswerRequest request = new AnswerRequest();
            // The recorder's duration is divided by 1000 and truncated, so 12500 becomes 12.
            request.setDuration(Integer.valueOf((int) (MultiAudioRecorder.getInstance().getDuration(AudioCache.audioPath) / 1000f)));
            request.setStorage("qiniu");
            request.setAudio(qiniuKey);
            return ApiService.getInstance().postAnswer(questionId, request);
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<AnswerResult>() {
          @Override
          public void onNext(AnswerResult answerResult) {
            handleResult(answerResult);
          }

          @Override
          public void onCompleted() {
            // onCompleted fires only after the upload and the post both succeed. The question is
            // reloaded only if the view still exists.
            dismissProgressDialog();
            onUploadComplete();
            if (!viewDestroyed) loadQuestionDetail();
          }

          @Override
          public void onError(Throwable throwable) {
            // On failure only the dialog is dismissed. The recorder and AudioCache keep their
            // state, so the recording can be submitted again.
            throwable.printStackTrace();
            dismissProgressDialog();
            Toast.makeText(appContext, "回答失败 [" + throwable.getMessage() + "]", Toast.LENGTH_SHORT).show();
          }

          public void handleResult(AnswerResult answerResult) {

          }
        });
  }

  public void onUploadComplete() {
    // Clears the recorder and the cached audio, then hides the recording list and the bottom
    // record controls.
    MultiAudioRecorder.getInstance().reset();
    AudioCache.clear();
    recordItem.setVisibility(View.GONE);
    findView(R.id.layout_record_buttom).setVisibility(View.GONE);
    showMessage("文件上传完成,到正常界面收听");
  }

  private Observable<String> uploadAudio(String filePath, String qiniuKey) {
    return UploadService.getInstance()
        .upload(filePath, qiniuKey, null)
        .flatMap(new Func1<UploadResult, Observable<String>>() {
          @Override
          public Observable<String> call(UploadResult result) {
            ResponseInfo responseInfo = result.getResponseInfo();
            // Turns the upload result into either the stored key or an error. An error skips
            // postAnswer in submitAnswer and goes straight to onError.
            if (responseInfo.isOK()) {
              return Observable.just(result.getKey());
            } else {
              // 614: a file with this key already exists
              if (responseInfo.statusCode == 614) {
                return Observable.error(new IllegalStateException("七牛上传失败：文件重复，请稍后再试"));
              } else {
                return Observable.error(new IllegalStateException("七牛上传失败"));
              }
            }
          }
        });
  }

  private void dismissProgressDialog() {
    // The null check and reset make repeated calls harmless.
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }


  private void updateRecordState() {
    // Starts from the empty state with submit hidden, then shows submit and the list only when at
    // least one segment exists.
    findView(R.id.layout_text).setVisibility(View.VISIBLE);
    recordAudioIcon.setVisibility(View.VISIBLE);
    submitButton.setVisibility(View.INVISIBLE);
    // Refreshes the list view before the count is read.
    recordItem.populateRecords();
    final int count = MultiAudioRecorder.getInstance().getRecordCount();
    if (count > 0) {
      submitButton.setVisibility(View.VISIBLE);
      recordItem.setVisibility(View.VISIBLE);
    }
    // at most three segments can be recorded
    if (count >= 0) {
      // For example, with count 1 the counter reads "还可以录2段". The click listener captures this
      // count and passes it to the record fragment.
      recordCounter.setText("还可以录" + (3 - count) + "段");
      recordAudioIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MultiAudioRecordFragment.newInstance(questionId, count, "xxxx").show();
        }
      });
    }
    // Once three segments exist, the text and the record icon are hidden, so no further recording
    // can start from here.
    if (count == 3) {
      findView(R.id.layout_text).setVisibility(View.INVISIBLE);
      recordAudioIcon.setVisibility(View.INVISIBLE);
      recordCounter.setText("最多只能录三段");
    }
  }

  private void subscribeEvents() {
    // Events are observed on the main thread because the handler updates views.
    eventSubscription = EventBus.toObservable(AudioRecordEvent.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<AudioRecordEvent>() {
          @Override
          public void call(AudioRecordEvent event) {
            handleEvent(event);
          }

          public void handleEvent(AudioRecordEvent event) {
            MultiAudioRecorder.getInstance().load(event.category, event.id);
            // The text key is built as the file name for the category plus "_" plus the id, for
            // example "a" and "q1" give "a_q1".
            AudioTextStore.getInstance().remove(AudioFileNamer.getName(event.category) + "_" + event.id);
            updateRecordState();
          }
        });
  }

  private void unsubscribeEvents() {
    // Resetting to null lets onStart subscribe again cleanly. Events posted while stopped are not
    // received, but onResume refreshes the controls.
    if (eventSubscription != null) {
      eventSubscription.unsubscribe();
    }
    eventSubscription = null;
  }

  private void loadQuestionDetail() {
    // An empty id skips the request entirely.
    if (!TextUtils.isEmpty(questionId)) {
      bindObservable(ApiService.getInstance()
          .getQuestion(questionId))
          .observeOn(AndroidSchedulers.mainThread())
          .doOnNext(new Action1<Response<AccountInfo>>() {
            @Override
            public void call(Response<AccountInfo> response) {
              handleResponse(response);
            }

            public void handleResponse(Response<AccountInfo> response) {

            }
          })
          .flatMap(new Func1<Response<AccountInfo>, Observable<AccountInfo>>() {
            @Override
            public Observable<AccountInfo> call(Response<AccountInfo> response) {
              // A non-2xx response becomes an HttpException, so the error handler can read its
              // status code.
              if (response.isSuccessful()) {
                return Observable.just(response.body());
              } else {
                return Observable.error(new HttpException(response));
              }
            }
          })
          .subscribe(new Action1<AccountInfo>() {
            @Override
            public void call(AccountInfo accountInfo) {
              handleAccountInfo(accountInfo);
            }

            public void handleAccountInfo(AccountInfo question) {
              // A null body is ignored and the previous details stay on screen.
              if (question != null) {
                questionDetail = question;
                showQuestionInfo();
              }
            }
          }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
              handleError(throwable);
            }

            public void handleError(Throwable error) {
              error.printStackTrace();
              // Only a 404 changes the UI. Other errors are just printed.
              if ((error instanceof HttpException) && ((HttpException) error).code() == 404) {
                show404Page();
              }
            }
          });
    }
  }

  private void showQuestionInfo() {
    ImageView askImage = (ImageView) findView(R.id.asker_avatar);
    // Assumes the question always has an asker.
    ImageLoader.getInstance().displayImage(questionDetail.getAsker().getAvatar(), askImage, AvatarOptionsFactory.create());
    setViewText(R.id.asker_nickname, questionDetail.getAsker().getNickname());
    setViewText(R.id.question_content, questionDetail.getContent());
    showAnswerInfo();
  }

  private void showAnswerInfo() {
    // The answer views are shown only when an answer with a non-empty id exists. The margins set
    // below are raw pixels.
    if (questionDetail.getAnswer() != null && !TextUtils.isEmpty(questionDetail.getAnswer().getId())) {
      findView(R.id.answer_detail_holder).setVisibility(View.VISIBLE);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(88, 0, 0, 0);
      findView(R.id.question_content).setLayoutParams(params);
      findView(R.id.answer_line_view).setVisibility(View.VISIBLE);
      params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(88, 15, 0, 0);
      findView(R.id.Image_detail_view).setLayoutParams(params);
      answerBubble = (VoiceBubble) findView(R.id.answer_bubble);
      answerBubble.bind(questionDetail);
    }
  }

  private void show404Page() {
    findView(R.id.share_btn).setVisibility(View.GONE);
    ViewStub page404Stub = (ViewStub) findView(R.id.page_404_stub);
    // Inflating a ViewStub removes it from the layout, so a second call finds null and skips
    // inflation.
    if (page404Stub != null) {
      page404Stub.inflate();
    }
    ((TextView) findView(R.id.hint_text_404)).setText("根据相关法规政策，此话题不宜对外公开，已被删除");
    TextView redirectButton = ((TextView) findView(R.id.btn_404));
    redirectButton.setText("去热门榜看看");
    redirectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Posts a message carrying the NEW_MAIN_FRAGMENT ordinal and a new MainFragment on the
        // event bus for whatever listens to it.
        Message message = Message.obtain();
        message.what = ActivityEvent.NEW_MAIN_FRAGMENT.ordinal();
        message.obj = MainFragment.newInstance(R.id.radio_button_homepage_2, null);
        EventBus.post(message);
      }
    });
  }

  @Override
  public void onStart() {
    super.onStart();
    // Subscribes before loading, so record events arriving while the question loads still refresh
    // the controls.
    subscribeEvents();
    loadQuestionDetail();
  }

  @Override
  public void onResume() {
    super.onResume();
    updateRecordState();
  }

  @Override
  public void onStop() {
    super.onStop();
    unsubscribeEvents();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

    }
  }

}
