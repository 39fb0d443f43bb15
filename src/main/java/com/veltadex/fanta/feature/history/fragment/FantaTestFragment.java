/*
 * Builds a developer test screen whose buttons each start one manual check: file encryption and
 * decryption, a token request, opening feature screens, simulated push notices, audio recording,
 * permission dialogs, a marketing window, sharing, and switching the app between API environments.
 * Most listeners are attached once in initViews; the multi-audio and share buttons are attached
 * again on every onResume. The random-question button and the two question-opening buttons share
 * the questionIdEdit field, so an id fetched by one is what the others open. Choosing an
 * environment rewires the base URL of each API client shown, clears the stored account and saves
 * every URL to the preference store.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.veltadex.api.fanta.ApiClient;
import com.veltadex.api.fanta.model.QiniuToken;
import com.veltadex.api.fanta.model.Recommendation;
import com.veltadex.api.fanta.service.FantaApi;
import com.veltadex.api.fantav2.SuggestApiFactory;
import com.veltadex.api.feedv2.TopicApi;
import com.veltadex.api.subv2.CommunityApiClient;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.config.AppConfig;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.customview.AnswerRecordButton;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.column.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.column.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.history.dialog.PermissionRationaleDialog;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.multiaudio.fragment.MultiAudioQuestionDetailFragment;
import com.veltadex.fanta.feature.multiaudio.fragment.MultiAudioQuestionList;
import com.veltadex.fanta.feature.network.AuthHostConfig;
import com.veltadex.fanta.feature.notice.fragment.NoticesSummaryFragment;
import com.veltadex.fanta.feature.push.model.BaseAlertItem;
import com.veltadex.fanta.feature.push.model.QuestionItem;
import com.veltadex.fanta.feature.push.notification.PushNotificationManager;
import com.veltadex.fanta.feature.questiondetail.fragment.QuestionDetailFragment;
import com.veltadex.fanta.feature.search.view.fragment.SearchFragment;
import com.veltadex.fanta.feature.update.view.UpdateAppDialog;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ApiService;
import com.veltadex.fanta.service.CipherService;
import com.veltadex.fanta.service.ServiceManager;
import com.veltadex.fanta.service.share.ShareService;
import com.zxinsight.MarketingHelper;
import com.zxinsight.RenderListener;
import com.zxinsight.RenderParam;
import com.zxinsight.RenderParamBuilder;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Created through newInstance with no arguments, so the screen has no bundle state; everything it
 * shows comes from the test layout and the handlers set up below.
 */
public class FantaTestFragment extends BaseFragment {

    public static FantaTestFragment newInstance() {
        return new FantaTestFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fanta_fragment_fanta_test;
    }

    @Override
    protected void initViews() {
        // The cipher service is initialised before the encrypt and decrypt handlers are attached,
        // so both handlers find it set up by the time a click arrives.
        CipherService.getInstance().init(15710);

        findView(R.id.encrypt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads test.txt from the external storage root and writes the result beside it as
                // test_enc.txt; the source file must already exist there.
                CipherService.getInstance().encryptFile("/storage/emulated/0/test.txt", "/storage/emulated/0/test_enc.txt");
            }
        });
        findView(R.id.decrypt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes its input from the file the encrypt button writes, so encrypt has to run
                // first unless test_enc.txt is already present, and writes the restored content to
                // test_dec.txt.
                CipherService.getInstance().decryptFile("/storage/emulated/0/test_enc.txt", "/storage/emulated/0/test_dec.txt");
            }
        });

        findView(R.id.qiniu_token).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is subscribed on the IO scheduler with no observeOn, so both
                // callbacks run on whatever thread emits and must not touch views as they stand.
                ApiClient.getInstance().withConfig(ApiConfig.getInstance()).create(FantaApi.class)
                        .getQiniuToken(null, null).subscribeOn(Schedulers.io()).subscribe(new Action1<QiniuToken>() {
                    @Override
                    public void call(QiniuToken qiniuToke) {
                        handleResult(qiniuToke);
                    }

                    public void handleResult(QiniuToken qiniuToke) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable throwable) {
                        // Failures are only printed to the stack trace; nothing is shown to the
                        // user.
                        throwable.printStackTrace();
                    }
                });
            }
        });

        findView(R.id.accountHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountHomepageFragment.newInstance(587636843, "", "", null, null, null, null, null).open();
            }
        });

        findView(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFantaFragment.newInstance().open();
            }
        });

        findView(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast makes the null argument resolve to the String overload of newInstance.
                SearchFragment.newInstance((String) null).open();
            }
        });

        findView(R.id.rankList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment.newInstance().open();
            }
        });

        findView(R.id.fanta_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through requestAuth, so the login screen opens only when no account is
                // stored yet.
                requestAuth();
            }
        });

        findView(R.id.fanta_delete_auth).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the stored account and then confirms with a short toast; a later
                // fanta_auth click will open login again because hasAccount no longer holds.
                AccountService.getInstance().clearAccount();
                Toast.makeText(getActivity(), "删除完成", Toast.LENGTH_SHORT).show();
            }
        });

        findView(R.id.fanta_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from the text field at click time, so a value filled in by
                // ques_random or typed by hand is used; an empty field passes an empty string, and
                // -1 is passed as the fixed numeric argument.
                QuestionDetailFragment
                        .newInstance(questionIdEdit.getText().toString(), null, null, -1, null, null, null).open();
            }
        });

        // This assignment follows listeners that read questionIdEdit, which works because those
        // listeners only read the field when a click arrives, after initViews has returned.
        questionIdEdit = findView(R.id.ques_id);
        findView(R.id.ques_random).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // observeOn moves delivery to the main thread because handleRecommendation writes
                // into the EditText, which must happen on the UI thread.
                ApiService.getInstance().getRandomQuestion((String) null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Recommendation>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Recommendation recommendation) {
                        handleRecommendation(recommendation);
                    }

                    public void handleRecommendation(Recommendation recommendation) {
                        // Keeps the fetched id in randomQuestionId and shows it in the field, so a
                        // following fanta_answer or ques_listen click opens that same question.
                        randomQuestionId = recommendation.getQuestionId();
                        questionIdEdit.setText(randomQuestionId);
                    }
                });
            }
        });

        findView(R.id.ques_listen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as the fanta_answer button, reading the same field at click time.
                QuestionDetailFragment
                        .newInstance(questionIdEdit.getText().toString(), null, null, -1, null, null, null).open();
            }
        });

        // Notice buttons are wired in their own method; each posts a local notification instead of
        // waiting for a real push.
        setupNoticeButtons();

        findView(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text is fixed sample content; the first argument is passed as false.
                UpdateAppDialog.newInstance(false, "测试", "发现新版本\n\n1.XXXXXXX\n2.YYYYYYYTYYYY\n3.PPOPOPOPOPOP")
                        .setConfirmCallback(new BaseConfirmDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm(DialogFragment dialogFragment, Bundle bundle) {
                                // Confirming only dismisses the dialog; no update is started.
                                dialogFragment.dismiss();
                            }
                        }).show(getActivity().getSupportFragmentManager(), "updateTest");
            }
        });

        findView(R.id.recordStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording writes to the fixed path given and keeps going until recordStop calls
                // stopRecording; the toast only confirms that the call was made.
                ServiceManager.getInstance().startRecording("/sdcard/zztest.wav");
                Toast.makeText(getContext(), "start recording!", Toast.LENGTH_SHORT).show();
            }
        });

        findView(R.id.recordStop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceManager.getInstance().stopRecording();
            }
        });

        findView(R.id.button_new_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginFragment.newInstance((String) null).open();
            }
        });

        // SafeClickListener hands the view id and view to onSafeClick in place of a plain onClick.
        findView(R.id.button_topline_detail).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View safeView) {
                NoticesSummaryFragment.newInstance().open();
            }
        });

        findView(R.id.button_publish_speech_talk).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View safeView) {
                // Opens a lesson detail screen for a fixed id, with false and two fixed titles as
                // the other arguments.
                ColumnLessonDetailFragment.newInstance("140000036738737557123", false, "主讲动态", "课程").open();
            }
        });

        findView(R.id.button_column_exercise).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View safeView) {
                // Opens an exercise detail screen for a fixed id, with the remaining two arguments
                // null.
                ColumnExerciseDetailFragment.newInstance("40000036739545975432", null, null).open();
            }
        });

        findView(R.id.mobile_regist_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Marks the radio button matching the current channel and attaches the environment-switch
        // listener.
        setupApiGroup();
        // The record button is set to show progress, with a maximum of 10 and a current progress
        // of 4, as a static display check.
        AnswerRecordButton mRecordButton = findView(R.id.record_btn);
        mRecordButton.setProgressVisible(true);
        mRecordButton.setMaxProgress(10L);
        mRecordButton.setProgress(4L);
        // Loads the marketing window into its container as soon as the views are initialised.
        setupMagicWindow();

        findView(R.id.permissionDialog1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single-entry list, so the dialog is asked about one permission group only;
                // permissionDialog2 passes two.
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add("phone");
                // request shows the dialog through the child fragment manager and returns an
                // Observable of Boolean; results are observed on the main thread and only logged.
                PermissionRationaleDialog.newInstance(permissions)
                        .request(getChildFragmentManager())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                                System.out.println("FantaTestFragment.onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                System.out.println("FantaTestFragment.onNext");
                                // The Boolean emitted by the dialog is printed so the outcome of
                                // the request can be read from the log.
                                System.out.println("aBoolean = [" + aBoolean + "]");
                            }
                        });
            }
        });
        findView(R.id.permissionDialog2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a two-entry list so the dialog is checked with more than one permission
                // group at once.
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add("phone");
                permissions.add("storage");
                PermissionRationaleDialog.newInstance(permissions)
                        .request(getChildFragmentManager())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<Boolean>() {
                            @Override
                            public void onCompleted() {
                                System.out.println("FantaTestFragment.onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                e.printStackTrace();
                            }

                            @Override
                            public void onNext(Boolean aBoolean) {
                                System.out.println("FantaTestFragment.onNext");
                                System.out.println("aBoolean = [" + aBoolean + "]");
                            }
                        });
            }
        });
    }


    /**
     * Checks hasAccount first, so an existing account gets a toast and no login screen; only an
     * empty account state leads to LoginFragment.
     */
    private void requestAuth() {
        if (AccountService.getInstance().hasAccount()) {
            Toast.makeText(getActivity(), "账户已经存在，不需要授权", Toast.LENGTH_SHORT).show();
        } else {
            LoginFragment.newInstance((String) null).open();
        }
    }

    /**
     * The radio group starts checked for the current channel, and from then on picking an option
     * reconfigures every API client.
     */
    private void setupApiGroup() {
        RadioGroup radioGroup = findView(R.id.api_group);
        // The initial checks run before the listener is attached, so matching the current channel
        // at startup does not rewire any client. AppConfig.channel must be non-null here, or
        // equals throws; a channel matching none of the four values leaves nothing checked.
        if (AppConfig.channel.equals("apis-fd")) {
            radioGroup.check(R.id.api_fd);
        }
        if (AppConfig.channel.equals("qa04")) {
            radioGroup.check(R.id.api_qa04);
        }
        if (AppConfig.channel.equals("dev")) {
            radioGroup.check(R.id.api_dev);
        }
        if (AppConfig.channel.equals("test")) {
            radioGroup.check(R.id.api_zhitest);
        }
        // On each change, every URL starts from the test environment values, one branch may
        // overwrite them, and the result is applied to the clients and then persisted.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // These locals are the defaults that every selection starts from, so any id the
                // switch does not handle ends up on the test environment.
                String baseUrl = "https://zhitest.example/v1/";
                String v2BaseUrl = "https://zhitest.example/v2/";
                String feedBaseUrl = "https://test-fd-feed.example/v1/";
                String feedV2BaseUrl = "https://test-fd-feed.example/v2/";
                String iapBaseUrl = "https://fd-iaptest.example/android/iap/";
                String talkBaseUrl = "https://talk-fd-test.example/v1/";
                String hostBoard = "zhitest.example";
                String authPhoneBaseUrl = "https://test-fd-auth.example/v1/";
                String authV2BaseUrl = "https://test-fd-auth.example/v2/";
                String speechBaseUrl = "https://test-fd-speech.example/v1/";
                String speechV2BaseUrl = "https://test-fd-speech.example/v2/";
                String headlineBaseUrl = "https://tt-apis-zhitest.example/v1/";
                String headlineV2BaseUrl = "https://tt-apis-zhitest.example/v2/";
                String subBaseUrl = "https://sub-test.example/v1/";
                String subV2BaseUrl = "https://sub-test.example/v2/";
                String hornBaseUrl = "https://test-fd-horn.example/v1/";
                String boardBaseUrl = "https://testing-fd-board.example/v1/";
                String authHost = "test-fd-auth.example";
                // Only two ids are handled. For example, choosing api_fd sets channel to apis-fd
                // and hostBoard to fd.example, while choosing api_qa04 or api_dev falls to
                // default, keeps every test URL and leaves AppConfig.channel as it was.
                switch (checkedId) {
                    case R.id.api_fd:
                        // The channel is changed before the preference writes below, so
                        // current_channel stores the new value.
                        AppConfig.channel = "apis-fd";
                        hostBoard = "fd.example";
                        iapBaseUrl = "https://apis-fd-iap.example/android/iap/";
                        baseUrl = "https://apis-fd.example/v1/";
                        v2BaseUrl = "https://apis-fd.example/v2/";
                        feedBaseUrl = "https://apis-fd-feed.example/v1/";
                        feedV2BaseUrl = "https://apis-fd-feed.example/v2/";
                        talkBaseUrl = "https://apis-fd-wanted.example/v1/";
                        authPhoneBaseUrl = "https://apis-fd-auth.example/v1/";
                        authV2BaseUrl = "https://apis-fd-auth.example/v2/";
                        headlineBaseUrl = "https://tt-apis-fd.example/v1/";
                        headlineV2BaseUrl = "https://tt-apis-fd.example/v2/";
                        subBaseUrl = "https://apis-fd-sub.example/v1/";
                        subV2BaseUrl = "https://apis-fd-sub.example/v2/";
                        hornBaseUrl = "https://apis-fd-horn.example/v1/";
                        boardBaseUrl = "https://apis-fd-board.example/v1/";
                        speechBaseUrl = "https://apis-fd-speech.example/v1/";
                        speechV2BaseUrl = "https://apis-fd-speech.example/v2/";
                        // The auth host is the bare host of the auth base URLs, with no scheme or
                        // path, matching the test default pattern.
                        authHost = "apis-fd-auth.example";
                        break;
                    // Selects the test channel; the URLs keep the defaults set above.
                    case R.id.api_zhitest:
                        AppConfig.channel = "test";
                        break;
                    default:
                        break;
                }

                // The share client is unregistered and then registered again with the fragment
                // context, in that order, each time the environment changes.
                ShareService.getInstance().getWxApi().unregisterApp();
                ShareService.getInstance().register(context);
                // The stored account is cleared on every switch, so the app is logged out
                // whichever option was picked.
                AccountService.getInstance().clearAccount();

                // The board host and v1 base URL go to the shared ApiClient, which the token
                // button above also uses through withConfig.
                ApiClient.getInstance().setHost(hostBoard);
                // v1
                ApiClient.getInstance().setBaseUrl(baseUrl);
                // v2
                SuggestApiFactory.getInstance().setBaseUrl(v2BaseUrl);
                com.veltadex.api.feed.ApiClient.getInstance().setBaseUrl(feedBaseUrl);
                TopicApi.getInstance().setBaseUrl(feedV2BaseUrl);
                com.veltadex.api.iap.ApiClient.getInstance().setBaseUrl(iapBaseUrl);
                com.veltadex.api.talk.ApiClient.getInstance().setBaseUrl(talkBaseUrl);
                com.veltadex.api.auth.ApiClient.getInstance().setBaseUrl(authPhoneBaseUrl);
                com.veltadex.api.authv2.ApiClient.getInstance().setBaseUrl(authV2BaseUrl);
                com.veltadex.api.speech.ApiClient.getInstance().setBaseUrl(speechBaseUrl);
                com.veltadex.api.speechv2.ApiClient.getInstance().setBaseUrl(speechV2BaseUrl);
                com.veltadex.api.headline.ApiClient.getInstance().setBaseUrl(headlineBaseUrl);
                com.veltadex.api.headlinev2.ApiClient.getInstance().setBaseUrl(headlineV2BaseUrl);
                com.veltadex.api.sub.ApiClient.getInstance().setBaseUrl(subBaseUrl);
                CommunityApiClient.getInstance().setBaseUrl(subV2BaseUrl);
                com.veltadex.api.horn.ApiClient.getInstance().setBaseUrl(hornBaseUrl);
                com.veltadex.api.board.ApiClient.getInstance().setBaseUrl(boardBaseUrl);
                // The auth host is set separately from the auth base URLs, so both have to change
                // together for a switch to stay consistent.
                AuthHostConfig.getInstance().setAuthHost(authHost);


                // Each value is saved under its own key after the clients are updated, so the
                // stored set always matches the last selection, channel included.
                PreferenceStore.getInstance().putString("current_board_host", hostBoard);
                PreferenceStore.getInstance().putString("current_baseurl", baseUrl);
                PreferenceStore.getInstance().putString("current_v2_base_url", v2BaseUrl);
                PreferenceStore.getInstance().putString("current_channel", AppConfig.channel);
                PreferenceStore.getInstance().putString("current_feed_base_url", feedBaseUrl);
                PreferenceStore.getInstance().putString("current_feed_v2_base_url", feedV2BaseUrl);
                PreferenceStore.getInstance().putString("current_talk_base_url", talkBaseUrl);
                PreferenceStore.getInstance().putString("current_iap_base_url", iapBaseUrl);
                PreferenceStore.getInstance().putString("current_auth_host", authHost);
                PreferenceStore.getInstance().putString("current_auth_phone_base_url", authPhoneBaseUrl);
                PreferenceStore.getInstance().putString("current_auth_v2_base_url", authV2BaseUrl);
                PreferenceStore.getInstance().putString("current_speech_base_url", speechBaseUrl);
                PreferenceStore.getInstance().putString("current_speech_v2_base_url", speechV2BaseUrl);
                PreferenceStore.getInstance().putString("current_headline_base_url", headlineBaseUrl);
                PreferenceStore.getInstance().putString("current_headline_v2_base_url", headlineV2BaseUrl);
                PreferenceStore.getInstance().putString("current_sub_base_url", subBaseUrl);
                PreferenceStore.getInstance().putString("current_sub_v2_base_url", subV2BaseUrl);
                PreferenceStore.getInstance().putString("current_horn_base_url", hornBaseUrl);
                PreferenceStore.getInstance().putString("current_board_base_url", boardBaseUrl);
            }
        });

        findView(R.id.admaster).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Each button builds a local notification with fixed text and the same id string; the question
     * item is the payload carried by the notice, or null for the settlement and expiry cases.
     */
    private void setupNoticeButtons() {
        findView(R.id.notice_new_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionItem questionItem = new QuestionItem();
                // The item gets an id so the notice carries a question reference.
                questionItem.setId("0909090909090");
                PushNotificationManager.getInstance()
                        .showQuestionNotice(null, "111", "张三很仰慕你，并向你扔了一个问题", questionItem);
            }
        });

        findView(R.id.notice_settlement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The casts pick the overload taking a String and a BaseAlertItem when null is
                // passed for both.
                PushNotificationManager.getInstance().showQuestionNotice((String) null, "111", "今日分答结算￥200", (BaseAlertItem) null);
            }
        });

        findView(R.id.notice_expired).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the reminder notice with no item attached, unlike the refund button, which
                // passes a question item to the same method.
                PushNotificationManager.getInstance().showReminderNotice((String) null, "111", "你还有12个问题未回答，超过48小时问题将过期", (BaseAlertItem) null);
            }
        });

        findView(R.id.notice_recv_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionItem questionItem = new QuestionItem();
                questionItem.setId("0909090909090");
                PushNotificationManager.getInstance().showAnswerNotice(null, "111", "李四稳稳地接住了你的问题", questionItem);
            }
        });

        findView(R.id.notice_refund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionItem questionItem = new QuestionItem();
                questionItem.setId("0909090909090");
                PushNotificationManager.getInstance().showReminderNotice(null, "111", "李四躲过了你的问题，并将钱稳稳地还给了你", questionItem);
            }
        });
    }

    /**
     * Builds a render parameter with a window key, the container layout and a listener, then asks
     * the marketing helper for the current context to render into that container.
     */
    private void setupMagicWindow() {
        RelativeLayout relativeLayout = findView(R.id.magic_window_test);
        // Declared final so the anonymous RenderListener can capture it and load the image into it
        // later.
        final ImageView imageView = findView(R.id.magic_window_image);
        RenderListener renderListener = new RenderListener() {
            @Override
            public void setTitle(String s) {
                System.out.println("setTitle s = [" + s + "]");
            }

            @Override
            public void setDescription(String s) {
                System.out.println("setDescription s = [" + s + "]");
            }

            @Override
            public void setImage(String s) {
                System.out.println(" setImage s = [" + s + "]");
                // The image URL passed to setImage is shown in the test ImageView through the
                // shared image loader instance; title and description are only printed.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(s, imageView);
            }
        };
        // The builder ties the window key, the parent container and the listener into one render
        // parameter that is passed to renderMarketing.
        RenderParam renderParam = new RenderParamBuilder()
                .windowKey("YOUR_WINDOW_KEY")
                .parent(relativeLayout)
                .renderListener(renderListener)
                .build();
        MarketingHelper
                .currentMarketing(context)
                .renderMarketing(renderParam);
    }

    /**
     * Holds the id from the last random-question result; it is written when a recommendation
     * arrives and not read elsewhere in this class.
     */
    String randomQuestionId;
    /**
     * Set in initViews and read by the click handlers; it is null until initViews has run.
     */
    EditText questionIdEdit;

    /**
     * These buttons are wired on each resume rather than once, and setOnClickListener replaces any
     * earlier listener, so a button never ends up with two handlers.
     */
    @Override
    public void onResume() {
        super.onResume();

        findView(R.id.xufei_audio_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the multi-audio detail screen for a fixed question id with the second
                // argument null.
                MultiAudioQuestionDetailFragment.newInstance("12345678", null).open();
            }
        });

        findView(R.id.mutli_audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiAudioQuestionList.newInstance().open();
            }
        });

        // Share buttons are rewired on every resume together with the multi-audio ones.
        setupShareButtons();
    }

    /**
     * Each button calls one ShareService method with no arguments, so what gets shared is decided
     * inside the service.
     */
    private void setupShareButtons() {
        findView(R.id.share_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareService.getInstance().shareMusic();
            }
        });
        findView(R.id.share_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareService.getInstance().shareVideo();
            }
        });
    }
}
