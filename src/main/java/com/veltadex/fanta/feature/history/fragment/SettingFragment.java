/*
 * Shows the current account's settings screen: the phone binding row, three on/off notification
 * toggles, logout and pull-to-refresh. initViews wires every view from the user AccountService
 * reports as current, then loadUser fetches a fresh copy and updateViews repaints the toggles and
 * reveals the scroll view. Each toggle flips its flag on the shared user field, repaints its icon
 * and calls saveSettings, which sends the whole profile plus all three flags in one request. The
 * user field is replaced on each successful fetch and set to null on logout, and onDestroy deletes
 * the image cache path.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model6.ApiError;
import com.veltadex.api.account.model.UserSettingsRequest;
import com.veltadex.api.account.model.UserInfo2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.common.ApiErrorListener;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.config.ApiHostConfig;
import com.veltadex.fanta.feature.imageviewer.util.ImageCachePaths;
import com.veltadex.fanta.feature.login.fragment.BindMobileFragment;
import com.veltadex.fanta.service.AccountService;

import java.io.File;

import rx.functions.Action0;
import rx.functions.Action1;

public final class SettingFragment extends BaseFragment {

    private static final String TAG = SettingFragment.class.getSimpleName();

    private SwipeRefreshLayout refreshLayout;
    /**
     * Made visible by updateViews, and only once a fetched user is present.
     */
    private ScrollView scrollView;

    /**
     * Each icon shows inquiry_on or inquiry_off according to the matching flag on user.
     */
    private ImageView receiveOpenRightView;
    private ImageView receiveFreeInView;
    private ImageView receiveInquiryView;

    /**
     * Starts as the current user, is replaced by every successful fetch and becomes null on
     * logout; the click handlers read and change it directly, and saveSettings sends whatever it
     * holds.
     */
    private UserInfo2 user;

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fanta_setting;
    }

    @Override
    protected void initViews() {

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        scrollView = (ScrollView) findViewById(R.id.scrollLayout);
        // Read synchronously so the phone row and the answer section can be laid out before the
        // network fetch in loadUser finishes.
        user = AccountService.getInstance().getCurrentUser();

        findViewById(R.id.toolbar_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The answer settings section is shown only when the user has a non-empty title; this
        // check runs once here and updateViews does not repeat it.
        if (user == null || TextUtils.isEmpty(user.getTitle())) {
            findViewById(R.id.linear_layout_cananswer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linear_layout_cananswer).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.mobile_verification).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                // With no user the tap does nothing; an empty mobile opens the bind flow with
                // source "me", otherwise the change flow starts with the current number.
                if (user != null) {
                    if (TextUtils.isEmpty(user.getMobile())) {
                        BindMobileFragment.newLoginFromSourceInstance("me", null).show();
                    } else {
                        ChangeMobileFragment.newInstance(user.getMobile()).show();
                    }
                }
            }
        });

        if (user != null) {
            // The phone row is filled only here, from the user read at setup, so a later fetch
            // does not change its label or number.
            if (TextUtils.isEmpty(user.getMobile())) { //未绑定
                ((TextView) findViewById(R.id.text_mobile)).setText("绑定手机号");
                // The hint is shown only while the reward config is enabled; otherwise it is
                // cleared so no stale hint remains.
                if (ApiHostConfig.isRewardEnabled()) {
                    ((TextView) findViewById(R.id.text_mobile_number)).setHint("送分币");
                } else {
                    ((TextView) findViewById(R.id.text_mobile_number)).setHint("");
                }
                ((TextView) findViewById(R.id.text_mobile_number)).setText("");
                // Both branches put the same arrow on the right end of the number text, this one
                // from a Drawable and the other from its resource id.
                Drawable imgDrawable = getResources().getDrawable(R.drawable.fanta_ic_detail_arrow);
                ((TextView) findViewById(R.id.text_mobile_number)).setCompoundDrawablesWithIntrinsicBounds(null, null, imgDrawable, null);
            } else {
                ((TextView) findViewById(R.id.text_mobile)).setText("更换手机号");
                ((TextView) findViewById(R.id.text_mobile_number)).setText(user.getMobile());
                ((TextView) findViewById(R.id.text_mobile_number)).setHint("");
                ((TextView) findViewById(R.id.text_mobile_number)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fanta_ic_detail_arrow, 0);
            }
        }

        receiveInquiryView = (ImageView) findViewById(R.id.is_receive_inquiry);
        receiveFreeInView = (ImageView) findViewById(R.id.is_receive_free_in_30);
        receiveOpenRightView = (ImageView) findViewById(R.id.is_receive_open_right);

        receiveInquiryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped first and the icon is chosen from the new value, so the icon
                // matches what saveSettings then sends.
                user.setReceiveInquiry(!user.getReceiveInquiry());
                if (user.getReceiveInquiry()) {
                    receiveInquiryView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_on));
                } else {
                    receiveInquiryView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_off));
                }
                saveSettings();
            }
        });

        receiveFreeInView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.setReceiveFreeIn30(!user.getReceiveFreeIn30());
                if (user.getReceiveFreeIn30()) {
                    receiveFreeInView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_on));
                } else {
                    receiveFreeInView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_off));
                }
                saveSettings();
            }
        });

        receiveOpenRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open-right flag lives on the nested object returned by getOpenRight rather
                // than directly on user.
                user.getOpenRight().setEnabled(!user.getOpenRight().getEnabled());
                if (user.getOpenRight().getEnabled()) {
                    receiveOpenRightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_on));
                } else {
                    receiveOpenRightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_off));
                }
                saveSettings();
            }
        });

        findViewById(R.id.logout).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View v) {
                AccountService.getInstance().logout();
                // Clearing the field makes saveSettings and the phone row tap do nothing if they
                // run before the pop completes.
                user = null;
                popBackStack();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh re-runs the same fetch as the first load.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUser();
            }
        });

        // The first fetch starts as soon as the views are wired.
        loadUser();
    }

    private void loadUser() {
        // The spinner is turned off again by doOnTerminate on completion or error, and also by the
        // error handler below.
        refreshLayout.setRefreshing(true);
        bindLifecycle(AccountService.getInstance().fetchUser())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {

                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object userInfo) {

                        // The raw Action1 hands an Object, so it is cast; the fetched copy
                        // replaces the field, so later toggles and saves work on the server's
                        // values.
                        SettingFragment.this.user = (UserInfo2) userInfo;
                        updateViews();
                    }
                }, new Action1() {
                    @Override
                    public void call(Object throwable) {

                        // A failed fetch only stops the spinner; the previously held user and
                        // views stay as they were.
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @SuppressLint("SetTextI18n")
    private void updateViews() {
        // With no user the toggles keep their current icons and the scroll view is not revealed.
        if (user != null) {
            if (user.getReceiveInquiry()) {
                receiveInquiryView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_on));
            } else {
                receiveInquiryView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_off));
            }

            if (user.getReceiveFreeIn30()) {
                receiveFreeInView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_on));
            } else {
                receiveFreeInView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_off));
            }

            if (user.getOpenRight().getEnabled()) {
                receiveOpenRightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_on));
            } else {
                receiveOpenRightView.setBackgroundDrawable(getResources().getDrawable(R.drawable.inquiry_off));
            }

            scrollView.setVisibility(View.VISIBLE);
        }
    }

    private void saveSettings() {
        if (user != null) {
            // The request carries every profile field as well as the three flags, so each toggle
            // resends the unchanged nickname, avatar, gender, title and description along with the
            // flipped flag.
            UserSettingsRequest userSettingsRequest = new UserSettingsRequest();
            userSettingsRequest.setNickname(user.getNickname());
            userSettingsRequest.setAvatar(user.getAvatar());
            userSettingsRequest.setGender(user.getGender());
            userSettingsRequest.setTitle(user.getTitle());
            userSettingsRequest.setDescription(user.getDescription());
            userSettingsRequest.setReceiveInquiry(user.getReceiveInquiry());
            userSettingsRequest.setReceiveFreeIn30(user.getReceiveFreeIn30());
            userSettingsRequest.setReceiveOpenRight(user.getOpenRight().getEnabled());
            bindLifecycle(AccountService.getInstance().updateSettings(userSettingsRequest))
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {

                            // Shown after each successful save, so quick taps on several toggles
                            // give one toast per request.
                            Toast.makeText(context, "设置成功", Toast.LENGTH_LONG).show();
                        }
                    }, new ApiErrorListener() {
                        @Override
                        public void onApiError(int code, ApiError error) {
                            // The API message is preferred; the error field is used only when the
                            // message is empty.
                            if (!TextUtils.isEmpty(error.getMessage())) {
                                showToast(error.getMessage());
                            } else {
                                showToast(error.getError());
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // Failures that are not API errors are only printed, with no message
                            // to the user.
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delete result is not checked, and nothing is done when the path does not exist.
        File file = new File(ImageCachePaths.CACHE_PATH);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
