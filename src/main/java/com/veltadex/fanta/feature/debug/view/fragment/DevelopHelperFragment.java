/*
 * Debug screen that switches the app between three backend environments, toggles a staging request
 * header, and opens many feature screens directly, using typed or fixed ids. initView wires three
 * parts in order: a radio group, a checkbox and a set of click handlers. The radio group rewrites
 * the host and base URL of every API client and records them in SharedPrefs. The checkbox sets the
 * X-Usher-Env request header. Both controls re-init WeixinHelper and log the account out before
 * changing anything. GlobalState.deviceToken holds the chosen environment key, which the radio
 * group and the coursera id fallbacks both read. Most buttons build a fragment and pass it to
 * postEventWithoutContext, while the captcha image is fetched through HeaderRetrofitClient and so
 * follows whichever v1 base URL is selected.
 */
package com.veltadex.fanta.feature.debug.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.veltadex.api.content.ContentClient;
import com.veltadex.api.goal.GoalClient;
import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.headline.api.HeadlineApiClient;
import com.veltadex.notice.api.NoticeApiClient;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.context.GlobalState;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.auth.AuthClient;
import com.veltadex.fanta.feature.browser.view.fragment.BrowserFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraPostListFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.debug.model.CaptchaData;
import com.veltadex.fanta.feature.debug.model.api.CaptchaApi;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.PeopleAlbumDetailListFragment;
import com.veltadex.fanta.feature.discoverypeople.view.fragment.QuestionAlbumDetailFragment;
import com.veltadex.fanta.feature.network.api.RequestHeaders;
import com.veltadex.fanta.feature.goal.view.fragment.GoalListPagerFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.login.view.fragment.BindAlipayFragment;
import com.veltadex.fanta.feature.pay.model.event.Remark;
import com.veltadex.fanta.feature.recourse.view.fragment.ModifyRecourseTextReplyFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassIntroductionFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassAnnouncementCommentFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassLessonCommentFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.CreateClassQuestionAnswerFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.ModifyClassQuestionAnswerFragment;
import com.veltadex.fanta.feature.smallclass.view.fragment.StudyCalendarFragment;
import com.veltadex.fanta.feature.talk.view.fragment.TalkListFragment;
import com.veltadex.fanta.feature.xunfei.view.fragment.XunfeiDemoFragment;
import com.veltadex.fanta.feature.xunfei.view.fragment.XunfeiResultListFragment;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.io.ByteArrayInputStream;

/**
 * 〈开发助手 Fragment〉
 */

public final class DevelopHelperFragment extends FDFragment {

    /**
     * Plain factory with no arguments; the screen reads all its state from GlobalState and
     * SharedPrefs rather than from a Bundle.
     */
    public static DevelopHelperFragment newInstance() {
        return new DevelopHelperFragment();
    }

    /**
     * Calls super first so the base class can set up its view before findView is used. The three
     * init steps each look up their own views, so their order only fixes the order in which
     * listeners are attached.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        setTitle("开发助手");

        initApiGroupRadio();

        initUsherEnvCheckBox();

        initClickListeners();
    }

    /**
     * The layout must contain every view id used below, because each init step casts findView
     * results directly and calls methods on them.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_develop_helper;
    }

    /**
     * Mirrors the current GlobalState.deviceToken onto the radio group, then installs the listener
     * that applies a new environment when the selection changes.
     */
    private void initApiGroupRadio() {
        RadioGroup apiGroupRadio = (RadioGroup) findView(R.id.radio_group_api_group);

        // Preselects the button for the current key. Any key other than the three known ones
        // leaves no button checked. check is called before the listener is attached, so
        // preselecting does not fire onCheckedChanged and does not log the user out when the
        // screen opens.
        switch (GlobalState.deviceToken) {
            case "apis-fd":
                apiGroupRadio.check(R.id.radio_button_apis_fd);
                break;
            case "test":
                apiGroupRadio.check(R.id.radio_button_test);
                break;
            case "fdtsh":
                apiGroupRadio.check(R.id.radio_button_fdtsh);
                break;
            default:
                break;
        }

        // Each change rebuilds a complete set of hosts and base URLs, pushes them into every
        // client singleton, and persists them, so all clients always point at the same environment
        // after a switch.
        apiGroupRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hosts
                String authHost = "test.gateway.example/svc-auth";
                // These starting values match the test branch below, so the defaults stay in use
                // when the switch falls through to its default case.
                String boardHost = "test.gateway.example";
                String boardApiHost = "test.gateway.example/svc-board";
                // Network
                String authV1BaseUrl = "https://test.gateway.example/svc-auth/v1/";
                String authV2BaseUrl = "https://test.gateway.example/svc-auth/v2/";
                String v1BaseUrl = "https://test.gateway.example/svc-zhifubao/v1/";
                String v2BaseUrl = "https://test.gateway.example/svc-zhifubao/v2/";
                String timelineV1Url = "https://test.gateway.example/svc-feed/v1/";
                String timelineV2Url = "https://test.gateway.example/svc-feed/v2/";
                String currencyUrl = "https://test.gateway.example/svc-iap-android/iap/";
                String hornV1Url = "https://test.gateway.example/svc-bullhorn/v1/";
                String boardV1Url = "https://test.gateway.example/svc-board/v1/";
                String recourseV1Url = "https://test.gateway.example/svc-wanted/v1/";
                String speechV1Url = "https://test.gateway.example/svc-speech/v1/";
                String speechV2Url = "https://test.gateway.example/svc-speech/v2/";
                String headlineV1Url = "https://test.gateway.example/svc-toutiao/v1/";
                String headlineV2Url = "https://test.gateway.example/svc-toutiao/v2/";
                String subV1Url = "https://test.gateway.example/svc-sub/v1/";
                String subV2Url = "https://test.gateway.example/svc-sub/v2/";
                String courseraV1Url = "https://test.gateway.example/svc-coursera/v1/";
                String goalV1Url = "https://test.gateway.example/svc-goal/v1/";
                String orderV1Url = "https://test.gateway.example/svc-order/v1/";
                String classV1Url = "https://test.gateway.example/svc-class/v1/";

                // Picks the value set by the checked button id and records its key in
                // GlobalState.deviceToken. Example: choosing radio_button_fdtsh sets the key to
                // fdtsh and plain http URLs for most services, but https URLs for goal, order and
                // class. Any other id keeps the test defaults and leaves deviceToken unchanged.
                switch (checkedId) {
                    case R.id.radio_button_apis_fd:
                        GlobalState.deviceToken = "apis-fd";
                        // Hosts
                        authHost = "auth.app.example";
                        boardHost = "www.app.example";
                        boardApiHost = "board.app.example";
                        // Network
                        authV1BaseUrl = "https://auth.app.example/v1/";
                        authV2BaseUrl = "https://auth.app.example/v2/";
                        v1BaseUrl = "https://api.app.example/v1/";
                        v2BaseUrl = "https://api.app.example/v2/";
                        timelineV1Url = "https://feed.app.example/v1/";
                        timelineV2Url = "https://feed.app.example/v2/";
                        currencyUrl = "https://iap.app.example/android/iap/";
                        hornV1Url = "https://horn.app.example/v1/";
                        boardV1Url = "https://board.app.example/v1/";
                        recourseV1Url = "https://wanted.app.example/v1/";
                        speechV1Url = "https://speech.app.example/v1/";
                        speechV2Url = "https://speech.app.example/v2/";
                        headlineV1Url = "https://tt.app.example/v1/";
                        headlineV2Url = "https://tt.app.example/v2/";
                        subV1Url = "https://sub.app.example/v1/";
                        subV2Url = "https://sub.app.example/v2/";
                        courseraV1Url = "https://coursera.app.example/v1/";
                        goalV1Url = "https://goal.app.example/v1/";
                        orderV1Url = "https://order.app.example/v1/";
                        classV1Url = "https://class.app.example/v1/";
                        break;
                    case R.id.radio_button_test:
                        GlobalState.deviceToken = "test";
                        // Hosts
                        authHost = "test.gateway.example/svc-auth";
                        boardHost = "test.gateway.example";
                        boardApiHost = "test.gateway.example/svc-board";
                        // Network
                        authV1BaseUrl = "https://test.gateway.example/svc-auth/v1/";
                        authV2BaseUrl = "https://test.gateway.example/svc-auth/v2/";
                        v1BaseUrl = "https://test.gateway.example/svc-zhifubao/v1/";
                        v2BaseUrl = "https://test.gateway.example/svc-zhifubao/v2/";
                        timelineV1Url = "https://test.gateway.example/svc-feed/v1/";
                        timelineV2Url = "https://test.gateway.example/svc-feed/v2/";
                        currencyUrl = "https://test.gateway.example/svc-iap-android/iap/";
                        hornV1Url = "https://test.gateway.example/svc-bullhorn/v1/";
                        boardV1Url = "https://test.gateway.example/svc-board/v1/";
                        recourseV1Url = "https://test.gateway.example/svc-wanted/v1/";
                        speechV1Url = "https://test.gateway.example/svc-speech/v1/";
                        speechV2Url = "https://test.gateway.example/svc-speech/v2/";
                        headlineV1Url = "https://test.gateway.example/svc-toutiao/v1/";
                        headlineV2Url = "https://test.gateway.example/svc-toutiao/v2/";
                        subV1Url = "https://test.gateway.example/svc-sub/v1/";
                        subV2Url = "https://test.gateway.example/svc-sub/v2/";
                        courseraV1Url = "https://test.gateway.example/svc-coursera/v1/";
                        goalV1Url = "https://test.gateway.example/svc-goal/v1/";
                        orderV1Url = "https://test.gateway.example/svc-order/v1/";
                        classV1Url = "https://test.gateway.example/svc-class/v1/";
                        break;
                    case R.id.radio_button_fdtsh:
                        GlobalState.deviceToken = "fdtsh";
                        // Hosts
                        authHost = "auth-tsh.app.example";
                        boardHost = "tsh.app.example";
                        boardApiHost = "board-testing.app.example";
                        // Network
                        authV1BaseUrl = "http://auth-tsh.app.example/v1/";
                        authV2BaseUrl = "http://auth-tsh.app.example/v2/";
                        v1BaseUrl = "http://api-tsh.app.example/v1/";
                        v2BaseUrl = "http://api-tsh.app.example/v2/";
                        timelineV1Url = "http://feed-tsh.app.example/v1/";
                        timelineV2Url = "http://feed-tsh.app.example/v2/";
                        currencyUrl = "http://iap-tsh.app.example/android/iap/";
                        hornV1Url = "http://horn-tsh.app.example/v1/";
                        boardV1Url = "http://board-testing.app.example/v1/";
                        recourseV1Url = "http://talk-tsh.app.example/v1/";
                        speechV1Url = "http://speech-tsh.app.example/v1/";
                        speechV2Url = "http://speech-tsh.app.example/v2/";
                        headlineV1Url = "http://tt-tsh.app.example/v1/";
                        headlineV2Url = "http://tt-tsh.app.example/v2/";
                        subV1Url = "http://sub-tsh.app.example/v1/";
                        subV2Url = "http://sub-tsh.app.example/v2/";
                        courseraV1Url = "http://coursera-tsh.app.example/v1/";
                        goalV1Url = "https://goal-test.app.example/v1/";
                        orderV1Url = "https://order-test.app.example/v1/";
                        classV1Url = "https://class-test.app.example/v1/";
                        break;
                    default:
                        break;
                }

                // Re-registers WeixinHelper against the current activity before the session is
                // dropped, in the same order as the usher checkbox listener uses before it changes
                // the header.
                WeixinHelper.getInstance().unregister();
                WeixinHelper.getInstance().init(getActivity());

                //
                // log out
                //

                AccountManager.getInstance().logout();

                //
                // host
                //

                AuthClient.getInstance().setAuthToken(authHost);
                // The board host goes to HeaderRetrofitClient through setAuthToken, and the board
                // API host through setDeviceId. Edit these two calls together if the board values
                // change.
                HeaderRetrofitClient.getInstance().setAuthToken(boardHost);
                HeaderRetrofitClient.getInstance().setDeviceId(boardApiHost);

                //
                // baseUrl
                //

                com.veltadex.api.authv1.ApiClient.getInstance().setBaseUrl(authV1BaseUrl);
                com.veltadex.api.authv2.ApiClient.getInstance().setBaseUrl(authV2BaseUrl);
                // HeaderRetrofitClient takes the v1 base URL. The captcha request below is built
                // from this client, so after a switch it goes to the newly selected v1 service.
                HeaderRetrofitClient.getInstance().setBaseUrl(v1BaseUrl);
                com.veltadex.api.v2.ApiClient.getInstance().setBaseUrl(v2BaseUrl);
                com.veltadex.api.timelinev1.ApiClient.getInstance().setBaseUrl(timelineV1Url);
                com.veltadex.api.timelinev2.RetrofitClient.getInstance().setBaseUrl(timelineV2Url);
                com.veltadex.api.currency.ApiClient.getInstance().setBaseUrl(currencyUrl);
                NoticeApiClient.getInstance().setBaseUrl(hornV1Url);
                com.veltadex.api.board.ApiClient.getInstance().setBaseUrl(boardV1Url);
                com.veltadex.api.recourse.ApiClient.getInstance().setBaseUrl(recourseV1Url);
                com.veltadex.api.speechv1.ApiClient.getInstance().setBaseUrl(speechV1Url);
                com.veltadex.api.speechv2.ApiClient.getInstance().setBaseUrl(speechV2Url);
                ContentClient.getInstance().setBaseUrl(headlineV1Url);
                HeadlineApiClient.getInstance().setBaseUrl(headlineV2Url);
                com.veltadex.api.subv1.RetrofitClient.getInstance().setBaseUrl(subV1Url);
                com.veltadex.api.subv2.ApiClient.getInstance().setBaseUrl(subV2Url);
                com.veltadex.api.coursera.ApiClient.getInstance().setBaseUrl(courseraV1Url);
                GoalClient.getInstance().setBaseUrl(goalV1Url);
                CouponApiClient.getInstance().setBaseUrl(orderV1Url);
                com.veltadex.api.smallclass.ApiClient.getInstance().setBaseUrl(classV1Url);

                // Records the environment key and every host and URL under current_* keys. Each
                // put mirrors one setter call above, so a new client needs both a setter call and
                // a matching key here.
                SharedPrefs.getInstance().putString("current_channel", GlobalState.deviceToken);

                SharedPrefs.getInstance().putString("current_auth_host", authHost);
                SharedPrefs.getInstance().putString("current_board_host", boardHost);
                SharedPrefs.getInstance().putString("current_board_api_host", boardApiHost);

                SharedPrefs.getInstance().putString("current_auth_v1_base_url", authV1BaseUrl);
                SharedPrefs.getInstance().putString("current_auth_v2_base_url", authV2BaseUrl);
                SharedPrefs.getInstance().putString("current_v1_base_url", v1BaseUrl);
                SharedPrefs.getInstance().putString("current_v2_base_url", v2BaseUrl);
                SharedPrefs.getInstance().putString("current_timeline_v1_base_url", timelineV1Url);
                SharedPrefs.getInstance().putString("current_timeline_v2_base_url", timelineV2Url);
                SharedPrefs.getInstance().putString("current_currency_base_url", currencyUrl);
                SharedPrefs.getInstance().putString("current_horn_v1_base_url", hornV1Url);
                SharedPrefs.getInstance().putString("current_board_v1_base_url", boardV1Url);
                SharedPrefs.getInstance().putString("current_recourse_v1_base_url", recourseV1Url);
                SharedPrefs.getInstance().putString("current_speech_v1_base_url", speechV1Url);
                SharedPrefs.getInstance().putString("current_speech_v2_base_url", speechV2Url);
                SharedPrefs.getInstance().putString("current_headline_v1_base_url", headlineV1Url);
                SharedPrefs.getInstance().putString("current_headline_v2_base_url", headlineV2Url);
                SharedPrefs.getInstance().putString("current_sub_v1_base_url", subV1Url);
                SharedPrefs.getInstance().putString("current_sub_v2_base_url", subV2Url);
                SharedPrefs.getInstance().putString("current_coursera_v1_base_url", courseraV1Url);
                SharedPrefs.getInstance().putString("current_goal_v1_base_url", goalV1Url);
                SharedPrefs.getInstance().putString("current_order_v1_base_url", orderV1Url);
                SharedPrefs.getInstance().putString("current_class_v1_base_url", classV1Url);
            }
        });
    }

    /**
     * Shows and edits the X-Usher-Env header value, which is kept both in SharedPrefs and in
     * RequestHeaders.
     */
    private void initUsherEnvCheckBox() {
        CheckBox xUsherEnvCheckBox = (CheckBox) findView(R.id.check_box_x_usher_env);

        // Checked only when the stored value is exactly staging. Calling equals on the literal
        // handles a missing preference, since equals(null) returns false rather than throwing.
        xUsherEnvCheckBox.setChecked("staging".equals(SharedPrefs.getInstance().getString("x_usher_env")));

        // Attached after setChecked, so restoring the stored state on open does not trigger the
        // logout below.
        xUsherEnvCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                //
                // 在更新 Header 前保证用户登出
                //

                WeixinHelper.getInstance().unregister();
                // Following the Chinese note above, WeixinHelper is re-inited and the account
                // logged out before the header changes, so no session carries over into the other
                // environment.
                WeixinHelper.getInstance().init(getActivity());

                AccountManager.getInstance().logout();

                //
                // 更新 Header
                //

                String xUsherEnv = isChecked ? "staging" : "";
                // Unchecking stores and sends an empty value instead of staging. Because only the
                // exact string staging checks the box, the box reads unchecked the next time the
                // screen opens. The pref and the live header are updated together so they stay in
                // sync.
                SharedPrefs.getInstance().putString("x_usher_env", xUsherEnv);
                RequestHeaders.getInstance().putHeader("X-Usher-Env", xUsherEnv);
            }
        });
    }

    /**
     * Attaches one handler per debug button. Most handlers only create a target fragment with
     * typed, fixed or per-environment ids and post it.
     */
    private void initClickListeners() {
        findView(R.id.text_view_download_app).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Opens a fixed download URL in BrowserFragment, titled 下载APP, with no extra
                // arguments.
                final String url = "http://203.0.113.130/android?business_type=fanta&type=apk";

                BrowserFragment.newInstance("下载APP", url, null, null).postEventWithoutContext();
            }
        });

        // One input field is shared by the subscribe, lecture detail and post list buttons, so a
        // single typed id drives all three.
        final EditText courseraIdInput = (EditText) findView(R.id.edit_text_coursera_id);

        findView(R.id.text_view_subscribe_coursera).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // The trimmed text decides the branch. Example: input of only spaces trims to
                // empty, TextUtils.isEmpty is true, and with deviceToken test a Remark holding the
                // fixed test id is posted on RxBus.
                String theme = courseraIdInput.getText().toString().trim();

                // A typed id always wins. Only test and fdtsh have a fallback id. With apis-fd or
                // an unknown key, an empty field just shows a toast asking for an id.
                if (!TextUtils.isEmpty(theme)) {
                    RxBus.post(new Remark(theme));
                } else if ("test".equals(GlobalState.deviceToken)) {
                    RxBus.post(new Remark("1637878837321433"));
                } else if ("fdtsh".equals(GlobalState.deviceToken)) {
                    RxBus.post(new Remark("1637983633213229"));
                } else {
                    showShortToast("请输入精品课Id！");
                }
            }
        });

        findView(R.id.text_view_coursera_lecture_detail).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                String id = courseraIdInput.getText().toString().trim();

                // Unlike the subscribe and post list buttons, only the test environment has a
                // fallback id here; fdtsh needs a typed id.
                if (!TextUtils.isEmpty(id)) {
                    LectureDetailFragment.newInstance(id, null, null, null, null).postEventWithoutContext();
                } else if ("test".equals(GlobalState.deviceToken)) {
                    LectureDetailFragment.newInstance("2637878935657577", null, null, null, null).postEventWithoutContext();
                } else {
                    showShortToast("请输入精品课课程Id！");
                }
            }
        });

        findView(R.id.text_view_coursera_post_list).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                String id = courseraIdInput.getText().toString().trim();

                // Uses the same fallback ids per environment as the subscribe button, so both act
                // on the same item when the field is empty.
                if (!TextUtils.isEmpty(id)) {
                    CourseraPostListFragment.newInstance(id).postEventWithoutContext();
                } else if ("test".equals(GlobalState.deviceToken)) {
                    CourseraPostListFragment.newInstance("1637878837321433").postEventWithoutContext();
                } else if ("fdtsh".equals(GlobalState.deviceToken)) {
                    CourseraPostListFragment.newInstance("1637983633213229").postEventWithoutContext();
                } else {
                    showShortToast("请输入精品课Id！");
                }
            }
        });

        findView(R.id.text_view_goal).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // The goal list opens only when checkLoggedIn returns true; otherwise nothing is
                // posted from this handler.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    GoalListPagerFragment.newInstance(null, null).postEventWithoutContext();
                }
            }
        });

        findView(R.id.text_view_bind_alipay).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Same login guard as the goal button, passing false to
                // BindAlipayFragment.newInstance.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    BindAlipayFragment.newInstance(false).postEventWithoutContext();
                }
            }
        });

        findView(R.id.text_view_unsubscribed_class_detail).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // The same fixed class id is used by the lesson comment, announcement comment and
                // study calendar buttons, so they all open screens for one class.
                ClassIntroductionFragment.newInstance("41039217982985247", true, null, null).postEventWithoutContext();
            }
        });

        findView(R.id.text_view_publish_class_question_answer).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                CreateClassQuestionAnswerFragment.newInstance("TODO").postEventWithoutContext();
            }
        });

        findView(R.id.text_view_edit_class_question_answer).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                ModifyClassQuestionAnswerFragment.newInstance(null, null, "TODO", "TODO").postEventWithoutContext();
            }
        });

        findView(R.id.text_view_class_comment).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                CreateClassLessonCommentFragment.newInstance("41039217982985247").postEventWithoutContext();
            }
        });

        findView(R.id.text_view_class_announcement_comment).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                CreateClassAnnouncementCommentFragment.newInstance("41039217982985247").postEventWithoutContext();
            }
        });

        // The captcha ImageView is captured as a final local so the async callback can set its
        // bitmap.
        final ImageView view = (ImageView) findView(R.id.image_view_verification_code);

        // The handler names its parameter clickedView rather than view, so view inside it still
        // refers to the captured ImageView.
        view.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View clickedView) {

                // The request runs on the io scheduler, and the Base64 decode and bitmap decode in
                // map run there too. Only the final setImageBitmap is moved to the main thread.
                // Each click starts a new fetch and replaces the image.
                HeaderRetrofitClient
                        .getInstance()
                        .createService(CaptchaApi.class)
                        .fetchCaptcha()
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(new rx.functions.Func1<CaptchaData, Bitmap>() {
                            @Override
                            public Bitmap call(CaptchaData captchaData) {
                                // Treats getImageUrl as Base64 image bytes, decoded with
                                // Base64.DEFAULT and then read into a Bitmap. An exception thrown
                                // inside map reaches the ToastHttpErrorHandler passed to
                                // subscribe, like a network error.
                                return BitmapFactoryInstrumentation.decodeStream(new ByteArrayInputStream(Base64.decode(captchaData.getImageUrl(), Base64.DEFAULT)));
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new rx.functions.Action1<Bitmap>() {
                            @Override
                            public void call(Bitmap bitmap) {
                                // Runs on the main thread because of the observeOn call above,
                                // which the ImageView requires.
                                view.setImageBitmap(bitmap);
                            }
                        }, new ToastHttpErrorHandler(DevelopHelperFragment.this));
            }
        });

        findView(R.id.text_view_launch_mini_program).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                WeixinHelper.getInstance().launchMiniProgram(getIdentityHash(), "YOUR_MINI_PROGRAM_ID", "pages/index/index");
            }
        });

        findView(R.id.text_view_study_calendar).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Passes the shared class id with null for the other two arguments.
                StudyCalendarFragment.newInstance("41039217982985247", null, null).postEventWithoutContext();
            }
        });

        findView(R.id.text_view_question_album).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Opens the question album for a fixed id with the remaining arguments null, 0 and
                // true.
                QuestionAlbumDetailFragment.newInstance("1034243094082219", null, 0, true).postEventWithoutContext();
            }
        });

        findView(R.id.text_view_people_album).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Opens the people album list for a fixed id, leaving the other three arguments
                // null.
                PeopleAlbumDetailListFragment.newInstance("1034243089735855", null, null, null).postEventWithoutContext();
            }
        });

        findView(R.id.text_view_talk_list).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                TalkListFragment.newInstance("").postEventWithoutContext();
            }
        });

        findView(R.id.text_view_modify_recourse_text_reply).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                ModifyRecourseTextReplyFragment.newInstance("TODO", "TODO").postEventWithoutContext();
            }
        });

        findView(R.id.text_view_xunfei_demo).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Both speech-related screens take no arguments and are posted directly.
                XunfeiDemoFragment.newInstance().postEventWithoutContext();
            }
        });

        findView(R.id.text_view_xunfei_result_list).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                XunfeiResultListFragment.newInstance().postEventWithoutContext();
            }
        });

        findView(R.id.text_view_test_browser_commands).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Loads a page bundled in the app's assets, so it works offline and does not
                // depend on the selected environment.
                BrowserFragment.newInstance("测试浏览器命令", "file:///android_asset/browser_commands.html", null, null).postEventWithoutContext();
            }
        });

        findView(R.id.text_view_test_browser_fullscreen).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Loads a fixed site URL with an appFullscreen=true query parameter. This URL is
                // not taken from the environment switch above.
                BrowserFragment.newInstance("测试浏览器全屏", "https://www.app.example/?appFullscreen=true", null, null).postEventWithoutContext();
            }
        });
    }

}
