/*
 * A "me" screen that shows the current account's profile, answer-rate badge, verification state,
 * balances and entry rows, and switches between a logged-out and a logged-in layout. The userInfo
 * field drives every view. It is set from AccountService in initData, updated by login and logout
 * events on RxBus, and refreshed from the server in onResume, and each change ends in
 * refreshViews, which rebuilds visibility, text and click handlers from that field. After a server
 * refresh completes, refreshCoinBalance fetches the coin balance, caches it in PreferenceStore and
 * writes it into the same coin view that refreshViews fills from the cache.
 */
package com.veltadex.fanta.feature.history.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.account.model.QualificationInfo;
import com.veltadex.api.account.model.UserInfo;
import com.veltadex.api.currency.GKApi;
import com.veltadex.api.currency.model.Balance;
import com.veltadex.api.currency.service.CurrencyService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.common.util.AvatarOptionsFactory;
import com.veltadex.fanta.common.util.MoneyFormatter;
import com.veltadex.fanta.common.util.PreferenceStore;
import com.veltadex.fanta.common.view.customview.AvatarView;
import com.veltadex.fanta.core.Analytics;
import com.veltadex.fanta.core.AppSchedulers;
import com.veltadex.fanta.feature.accounthomepage.view.fragment.AccountHomepageFragment;
import com.veltadex.fanta.feature.column.fragment.ColumnRedeemFragment;
import com.veltadex.fanta.feature.column.fragment.MyColumnListFragment;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.event.RxBus;
import com.veltadex.fanta.feature.common.fragment.GKBaseFragment;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyFragment;
import com.veltadex.fanta.feature.login.fragment.BindMobileFragment;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.login.fragment.SettlementInformationFragment;
import com.veltadex.fanta.feature.me.view.fragment.SupportFragment;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.qualification.fragment.VerifyFragment;
import com.veltadex.fanta.feature.recourse.data.store.RecourseStore;
import com.veltadex.fanta.feature.recourse.view.dialog.ReplyPercentDialog;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDownloadFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechSelfFragment;
import com.veltadex.fanta.service.AccountService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Locale;

import rx.functions.Action1;

/**
 * Screen fragment whose layout comes from getLayoutId; GKBaseFragment supplies findViewById,
 * subscription tracking, bindLifecycle and show-style navigation used below.
 */
public final class MyFantaFragment extends GKBaseFragment {

    /**
     * Takes no arguments, so all state is loaded later from AccountService rather than from a
     * Bundle.
     */
    public static MyFantaFragment newInstance() {
        return new MyFantaFragment();
    }

    /**
     * Subscribes to the bus in onCreate rather than in the view callbacks, so login and logout
     * events are heard for the whole fragment lifetime that bindLifecycle allows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On login the user is read again from AccountService instead of from the event, so the
        // view shows whatever the service holds at that moment; the error callback does nothing.
        addSubscription(bindLifecycle(RxBus.of(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent event) {
                        userInfo = AccountService.getInstance().getUserInfo();
                        refreshViews();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // On logout the field is cleared before refreshViews, which makes refreshViews take its
        // logged-out branch and hide every account-only row.
        addSubscription(bindLifecycle(RxBus.of(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent event) {
                        userInfo = null;
                        refreshViews();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_fanta;
    }

    /**
     * First fill of the views after the layout exists; userInfo may be null here, and refreshViews
     * handles that as the logged-out state.
     */
    @Override
    protected void initData() {
        userInfo = AccountService.getInstance().getUserInfo();
        refreshViews();
    }

    /**
     * Each time the screen returns to the foreground, a logged-in user's profile is fetched again;
     * a logged-out user only keeps the views built by initData or the last event.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AccountService.getInstance().isLoggedIn()) {
            // Each emitted UserInfo replaces the field and rebuilds the views, and doOnCompleted
            // runs the follow-up refreshes only after the stream completes, so an error reported
            // to ErrorAction skips both of them.
            addSubscription(bindLifecycle(AccountService.getInstance().refreshUserInfo())
                    .doOnCompleted(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            // The recourse store refresh and the coin balance fetch run on
                            // completion, after the profile has been stored, so both start from an
                            // up-to-date account.
                            RecourseStore.getInstance().refresh();
                            refreshCoinBalance();
                        }
                    })
                    .subscribe(new Action1<UserInfo>() {
                        @Override
                        public void call(UserInfo userInfo) {
                            // The outer class is named here because the callback parameter shadows
                            // the userInfo field.
                            MyFantaFragment.this.userInfo = userInfo;
                            refreshViews();
                        }
                    }, new ErrorAction(this.getActivity(), false, false)));
        }
    }

    /**
     * Current account or null when logged out; the click listeners below read this field when they
     * fire, not when they were registered.
     */
    private UserInfo userInfo;

    /**
     * Rebuilds the whole screen from userInfo and may be called many times; each call replaces the
     * click listeners on the same views instead of adding more. Visibility is set in several
     * passes, so later steps win: the block for opened accounts overrides rows set earlier, and
     * the user-type check near the end hides the answers row after that block may have shown it.
     */
    private void refreshViews() {
        View loginView = findViewById(R.id.login);
        loginView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                LoginFragment.newInstance(null).show();
                HashMap<String, String> maps = new HashMap<>();
                // The analytics payload records which page the login was started from, using the
                // page name Analytics maps to this class.
                maps.put("where", Analytics.getInstance().getPageName(MyFantaFragment.this.getClass()));
                Analytics.getInstance().track("登录", maps);
            }
        });
        // Holds the profile area shown only when logged in; loginView is its logged-out
        // counterpart, and the two are always set to opposite visibility.
        View normalContainerView = findViewById(R.id.normalContainer);

        AvatarView avatarView = (AvatarView) findViewById(R.id.avatar);
        // Early verified flag for a logged-in user; the logged-out branch below sets it back to
        // false.
        if (userInfo != null) {
            avatarView.setIsVerified(userInfo.isVerified());
        }
        // Speech entry guarded by requireLogin, so a click opens the speech list only when that
        // check returns true.
        findViewById(R.id.mySpeechContainer).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (AccountService.getInstance().requireLogin()) {
                    SpeechSelfFragment.newInstance().show();
                }
            }
        });

        TextView nameView = (TextView) findViewById(R.id.name);


        // True only for a logged-in user with a non-empty account id; it decides verification,
        // my-account, answers, speech and column rows and the open-account prompt. Example:
        // accountId "" or null gives false and shows the open-account row instead.
        boolean isOpen;

        // Logged-out branch hides every account-only row, including the verification and
        // settlement rows, and shows the login prompt with the default head image.
        if (userInfo == null) {
            loginView.setVisibility(View.VISIBLE);
            normalContainerView.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.head_me);
            findViewById(R.id.avatar_noLogin).setVisibility(View.VISIBLE);
            findViewById(R.id.relativeLayout).setVisibility(View.GONE);
            findViewById(R.id.myAccountContainer).setVisibility(View.GONE);
            findViewById(R.id.openAccountContainer).setVisibility(View.GONE);
            findViewById(R.id.myAnswersContainer).setVisibility(View.GONE);
            findViewById(R.id.mySpeechContainer).setVisibility(View.GONE);
            findViewById(R.id.myColumnContainer).setVisibility(View.GONE);
            findViewById(R.id.settingContainer).setVisibility(View.GONE);
            findViewById(R.id.layout_fenbi).setVisibility(View.GONE);
            findViewById(R.id.layout_download).setVisibility(View.GONE);
            findViewById(R.id.settlementContainer).setVisibility(View.GONE);
            findViewById(R.id.verifyContainer).setVisibility(View.GONE);
            avatarView.setIsVerified(false);
            isOpen = false;
        } else {
            // Logged-in branch shows the profile block and the rows any logged-in user can use;
            // rows that need an opened account are decided later.
            findViewById(R.id.avatar_noLogin).setVisibility(View.GONE);
            findViewById(R.id.relativeLayout).setVisibility(View.VISIBLE);
            findViewById(R.id.settingContainer).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_fenbi).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_download).setVisibility(View.VISIBLE);
            findViewById(R.id.settlementContainer).setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            // TextUtils.isEmpty treats both null and "" as empty, so either leaves the account
            // unopened.
            isOpen = !TextUtils.isEmpty(userInfo.getAccountId());

            loginView.setVisibility(View.GONE);
            normalContainerView.setVisibility(View.VISIBLE);
            findViewById(R.id.settingContainer).setVisibility(View.VISIBLE);

            // Loads the avatar with a corner radius of half the large avatar dimension, so a
            // square view of that size comes out round.
            ImageLoader.getInstance().displayImage(userInfo.getAvatar(), avatarView, AvatarOptionsFactory.roundedAvatarOptions(getResources().getDimensionPixelSize(R.dimen.fanta_avatar_large) / 2));
            nameView.setText(userInfo.getNickname());

            // Both Boolean and String fields are null-checked first because unboxing a null
            // Boolean would throw; the badge appears only when the server both allows it and sends
            // a percent.
            if (userInfo.getShowAnswerPercent() != null && userInfo.getShowAnswerPercent() && userInfo.getAnswerPercent() != null) {
                findViewById(R.id.answer_speed_percent).setVisibility(View.VISIBLE);
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_answer_percent);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size here or the icon would not show at a usable size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) findViewById(R.id.answer_speed_percent)).setCompoundDrawables(null, null, drawable, null);
                // The percent is shown only after more than five answers; for example a count of 5
                // shows the fixed placeholder text, while 6 parses getAnswerPercent as an integer
                // and formats it with MoneyFormatter as HTML.
                if (userInfo.getAnswerCount() != null && userInfo.getAnswerCount() > 5) {
                    ((TextView) findViewById(R.id.answer_speed_percent)).setText(Html.fromHtml(MoneyFormatter.formatAnswerPercent(Integer.parseInt(userInfo.getAnswerPercent()), getActivity(), true)));
                } else {
                    ((TextView) findViewById(R.id.answer_speed_percent)).setText("暂无回答概率");
                }
            } else {
                findViewById(R.id.answer_speed_percent).setVisibility(View.GONE);
            }
            // The dialog source tag follows the same more-than-five rule as the badge text, so the
            // dialog matches what the badge shows.
            findViewById(R.id.answer_speed_percent).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(int id, View v) {
                    if (userInfo.getAnswerCount() != null && userInfo.getAnswerCount() > 5) {
                        ReplyPercentDialog.newInstance("from_improve_percent").show(MyFantaFragment.this.activity.getSupportFragmentManager(), "replyPercentDialog");
                    } else {
                        ReplyPercentDialog.newInstance("from_five_question").show(MyFantaFragment.this.activity.getSupportFragmentManager(), "replyPercentDialog");
                    }
                }
            });

            // Text view for the balance line filled at the end of this branch.
            TextView moneyStatusView = (TextView) findViewById(R.id.moneyStatus);

            findViewById(R.id.layout_fenbi).setVisibility(View.VISIBLE);

            //认证
            final View verifyView = findViewById(R.id.verifyContainer);
            // Verification applies only to opened accounts; otherwise the row is hidden.
            if (isOpen) {
                QualificationInfo qualificationInfo = userInfo.getQualification();
                String status = qualificationInfo.getStatus();
                // Compares with a null guard so a missing status counts as not draft.
                boolean isDraft = status != null && status.equals("draft");
                // The row is hidden only when the user is already verified and the qualification
                // is still a draft; every other combination shows it.
                if (userInfo.isVerified() && isDraft) {
                    verifyView.setVisibility(View.GONE);
                } else {
                    verifyView.setVisibility(View.VISIBLE);
                    final TextView goVerifyView = (TextView) findViewById(R.id.go_verify);
                    // Clears any earlier text first because a hint is drawn only while the text is
                    // empty; without this, a status that was once passed would keep its text over
                    // the new hint.
                    goVerifyView.setText(null);
                    // Null and any unrecognised status both fall back to the same first hint;
                    // pending and rejected get their own hints, and passed alone uses real text.
                    if (status == null) {
                        goVerifyView.setHint("去认证");
                    } else if (status.equals("pending")) {
                        goVerifyView.setHint("认证中");
                    } else if (status.equals("passed")) {
                        goVerifyView.setText("去查看");
                    } else if (status.equals("rejected")) {
                        goVerifyView.setHint("去修改");
                    } else {
                        goVerifyView.setHint("去认证");
                    }
                    // The click handler checks status and account id again at click time and shows
                    // an error toast instead of opening VerifyFragment when either is null.
                    verifyView.setOnClickListener(new SafeClickListener() {
                        @Override
                        protected void onSafeClick(int id, View v) {
                            if (qualificationInfo.getStatus() != null && userInfo.getAccountId() != null) {
                                VerifyFragment.newInstance(qualificationInfo.getIsCertified(), qualificationInfo.getStatus(), userInfo.getAccountId()).show();
                            } else {
                                MyFantaFragment.this.showToast("参数错误");
                            }
                        }
                    });
                }
            } else {
                verifyView.setVisibility(View.GONE);
            }

            // The balance is in hundredths and divided by 100, and the second figure is 90% of it;
            // for example a balance of 12345 gives 123.45 and 12345 × 0.9 / 100 = 111.105 before
            // formatting, and a null balance gives 0.0 for both.
            moneyStatusView.setText(Html.fromHtml(getString(R.string.fanta_my_fanta_money_status,
                    MoneyFormatter.formatMoney(userInfo.getBalance() == null ? 0.0 : userInfo.getBalance() / 100f),
                    MoneyFormatter.formatMoney(userInfo.getBalance() == null ? 0.0 : userInfo.getBalance() * 0.9f / 100f))));
        }

        // Applies to logged-out users too, since isOpen is false on that branch, so both rows end
        // up hidden for them.
        int isOpenVisibility = isOpen ? View.VISIBLE : View.GONE;
        View myAccountView = findViewById(R.id.myAccountContainer);
        myAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    AppSchedulers.handleNotLoggedIn();
                } else {
                    AccountHomepageFragment.newInstance(
                            userInfo.getId(), userInfo.getNickname(), userInfo.getAvatar(),
                            null, null, null, null, null
                    ).show();
                }
            }
        });
        // Set here and again in the opened-account block below, which gives the same result for a
        // logged-in user.
        myAccountView.setVisibility(isOpenVisibility);
        View answersView = findViewById(R.id.myAnswersContainer);
        answersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userInfo == null) {
                    AppSchedulers.handleNotLoggedIn();
                } else {
                    MyTotalAnswersFragment.newInstance().show();
                }
            }
        });
        answersView.setVisibility(isOpenVisibility);

        // Profile block opens EditInfoFragment; for unopened accounts it is made non-clickable
        // further down.
        findViewById(R.id.relativeLayout).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                EditInfoFragment.newInstance().show();
            }
        });

        // Second pass for logged-in users only, splitting opened from unopened accounts; it
        // overrides the earlier speech, column and answers visibility.
        if (userInfo != null) {
            if (isOpen) {
                findViewById(R.id.image_view_qr).setVisibility(View.VISIBLE);
                findViewById(R.id.openAccountContainer).setVisibility(View.GONE);
                findViewById(R.id.myAccountContainer).setVisibility(View.VISIBLE);

                // Speech row needs a non-null count above zero, so a null or 0 count hides it.
                if (userInfo.getSpeechCount() != null && userInfo.getSpeechCount() > 0) {
                    findViewById(R.id.mySpeechContainer).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.mySpeechContainer).setVisibility(View.GONE);
                }

                // Column row is hidden when the column info, its count, or a count of zero or less
                // is found.
                if (userInfo.getColumnInfo() == null || userInfo.getColumnInfo().getCount() == null || userInfo.getColumnInfo().getCount() <= 0) {
                    findViewById(R.id.myColumnContainer).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.myColumnContainer).setVisibility(View.VISIBLE);
                }

                findViewById(R.id.myAnswersContainer).setVisibility(View.VISIBLE);

                findViewById(R.id.text_view_editinfo_notice).setVisibility(View.VISIBLE);
                findViewById(R.id.image_view_editinfo_arrow).setVisibility(View.VISIBLE);
                // Opened accounts get the edit notice, arrow and a clickable profile block; the
                // else branch removes all three.
                findViewById(R.id.relativeLayout).setClickable(true);

            } else {
                findViewById(R.id.image_view_qr).setVisibility(View.GONE);
                findViewById(R.id.myAccountContainer).setVisibility(View.GONE);
                findViewById(R.id.openAccountContainer).setVisibility(View.VISIBLE);
                findViewById(R.id.mySpeechContainer).setVisibility(View.GONE);
                findViewById(R.id.myColumnContainer).setVisibility(View.GONE);
                findViewById(R.id.myAnswersContainer).setVisibility(View.GONE);

                findViewById(R.id.text_view_editinfo_notice).setVisibility(View.GONE);
                findViewById(R.id.image_view_editinfo_arrow).setVisibility(View.GONE);
                findViewById(R.id.relativeLayout).setClickable(false);
            }
        }

        // Opening an account first requires a bound mobile number; BindMobileFragment is started
        // with the source tag "open", otherwise profile editing opens directly.
        findViewById(R.id.openAccountContainer).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (AccountService.getInstance().needsMobileBinding()) {
                    BindMobileFragment.newLoginFromSourceInstance("open", null).show();
                } else {
                    EditInfoFragment.newInstance().show();
                }
            }
        });

        findViewById(R.id.settingContainer).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                SettingFragment.newInstance().show();
            }
        });

        findViewById(R.id.relative_layout_support).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                SupportFragment.newInstance().show();
            }
        });

        findViewById(R.id.aboutContainer).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                AboutFragment.newInstance().show();
            }
        });

        findViewById(R.id.use_help).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                HelpDocFragment.newInstance().show();
            }
        });

        findViewById(R.id.settlementContainer).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                SettlementInformationFragment.newInstance().show();
            }
        });

        findViewById(R.id.layout_fenbi).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (AccountService.getInstance().requireLogin()) {
                    FantaCurrencyFragment.newInstance().show();
                }
            }
        });

        findViewById(R.id.layout_download).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (AccountService.getInstance().requireLogin()) {
                    SpeechDownloadFragment.newInstance().show();
                }
            }
        });

        // Records the same analytics event for logged-in and logged-out clicks, with the type
        // value telling them apart; only the logged-in path opens ColumnRedeemFragment.
        findViewById(R.id.redeemContainer).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (AccountService.getInstance().requireLogin()) {
                    ColumnRedeemFragment.newInstance().show();
                    HashMap<String, String> maps_login = new HashMap<>();
                    maps_login.put("type", "已登录");
                    Analytics.getInstance().track("点进兑换页", maps_login);
                } else {
                    HashMap<String, String> maps_logout = new HashMap<>();
                    maps_logout.put("type", "未登录");
                    Analytics.getInstance().track("点进兑换页", maps_logout);
                }
            }
        });
        findViewById(R.id.myColumnContainer).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                if (AccountService.getInstance().requireLogin()) {
                    MyColumnListFragment.newInstance().show();
                }
            }
        });

        // users of type 3 do not get the answers entry
        if (userInfo != null && userInfo.getUserType() != null && userInfo.getUserType() == 3) {
            // Runs after the opened-account block so that it can override the visibility set
            // there.
            answersView.setVisibility(View.GONE);
        }

        TextView coinView = (TextView) findViewById(R.id.text_fantacoin_blance);
        // Shows the cached coin balance at once, with 0 when nothing has been stored yet;
        // refreshCoinBalance later writes the server value under the same key.
        int coinBalance = PreferenceStore.getInstance().getInt("fantacoin_blance", 0);
        coinView.setText(String.format(Locale.getDefault(), "%d", coinBalance));
    }

    /**
     * Fetches the coin balance on the io scheduler through the API configured by ApiConfig; errors
     * go to ErrorAction and leave the cached value in place.
     */
    private void refreshCoinBalance() {
        addSubscription(bindLifecycle(GKApi.getInstance().withConfig(ApiConfig.getConfig()).create(CurrencyService.class).getBalance(null)
                .subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new Action1<Balance>() {
                    @Override
                    public void call(Balance response) {
                        // A null response changes nothing, so the last cached balance stays on
                        // screen.
                        if (response != null) {
                            // A missing amount is stored and shown as 0.
                            int coinBalance = response.getAmount() == null ? 0 : response.getAmount();
                            // Saved before display so that the next refreshViews, which reads only
                            // the cache, shows this same number.
                            PreferenceStore.getInstance().putInt("fantacoin_blance", coinBalance);
                            TextView coinView = (TextView) findViewById(R.id.text_fantacoin_blance);
                            coinView.setText(String.format(Locale.getDefault(), "%d", coinBalance));
                        }
                    }
                }, new ErrorAction(this.getActivity(), false, false)));
    }
}
