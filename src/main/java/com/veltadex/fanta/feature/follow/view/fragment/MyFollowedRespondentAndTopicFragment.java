package com.veltadex.fanta.feature.follow.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.core.AppSchedulers;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.follow.data.event.RespondentUnreadEvent;
import com.veltadex.fanta.feature.follow.data.event.TopicUnreadEvent;
import com.veltadex.fanta.feature.follow.view.adapter.FollowedPagerAdapter;
import com.veltadex.fanta.service.AccountService;

import java.util.Locale;

/**
 * Host screen with two pages, followed respondents at pager index 0 and followed topics at index
 * 1, kept in step with a two-button radio group. Each button's label shows an unread count pushed
 * over RxBus.
 */
@Deprecated
public class MyFollowedRespondentAndTopicFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private RadioButton respondentButton;
    private RadioButton topicButton;

    private FollowedPagerAdapter pagerAdapter;

    public static MyFollowedRespondentAndTopicFragment newInstance() {
        return new MyFollowedRespondentAndTopicFragment();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_followed_respondent_and_topic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only events whose source id equals this fragment's adapter hash code are handled, so
        // counts meant for another instance's adapter leave these buttons alone. A count above
        // zero is appended to the label, for example 3 gives the label plus " 3". Zero or a
        // negative count restores the bare label.
        addSubscription(
                bindToLifecycle(RxBus.toObservable(RespondentUnreadEvent.class))
                        .filter(new rx.functions.Func1<RespondentUnreadEvent, Boolean>() {
                            @Override
                            public Boolean call(RespondentUnreadEvent respondentUnreadEvent) {
                                return respondentUnreadEvent.getSourceId() == pagerAdapter.hashCode();
                            }
                        })
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onEvent((RespondentUnreadEvent) o);
                            }

                            public void onEvent(RespondentUnreadEvent respondentUnreadEvent) {
                                int unread = respondentUnreadEvent.getCount();
                                if (unread > 0) {
                                    respondentButton.setText(String.format(Locale.getDefault(), "答主 %d", unread));
                                } else {
                                    respondentButton.setText("答主");
                                }
                            }
                        })
        );

        // Same rule as the respondent subscription, applied to the topic button.
        addSubscription(
                bindToLifecycle(RxBus.toObservable(TopicUnreadEvent.class))
                        .filter(new rx.functions.Func1<TopicUnreadEvent, Boolean>() {
                            @Override
                            public Boolean call(TopicUnreadEvent topicUnreadEvent) {
                                return topicUnreadEvent.getSourceId() == pagerAdapter.hashCode();
                            }
                        })
                        .subscribe(new rx.functions.Action1() {
                            @Override
                            public void call(Object o) {
                                onEvent((TopicUnreadEvent) o);
                            }

                            public void onEvent(TopicUnreadEvent topicUnreadEvent) {
                                int unread = topicUnreadEvent.getCount();
                                if (unread > 0) {
                                    topicButton.setText(String.format(Locale.getDefault(), "话题 %d", unread));
                                } else {
                                    topicButton.setText("话题");
                                }
                            }
                        })
        );

    }

    @Override
    protected void initViews() {
        initToolbar();

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The radio group and the pager drive each other. A button check moves the pager, and a
        // page change checks the button. Each side ignores a request for the state it already
        // shows, so the round trip stops after one pass.
        radioGroup.setOnCheckedChangeListener(this);
        respondentButton = (RadioButton) findViewById(R.id.followed_respondent);
        topicButton = (RadioButton) findViewById(R.id.followed_topic);

        pagerAdapter = new FollowedPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With two pages, a limit of 2 keeps both page fragments alive while switching, so neither
        // reloads on every swipe.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_homepage));
        // Any listener added earlier is dropped first, so only this one keeps the radio group in
        // sync.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 0 maps to the respondent button and every other index to the topic button.
                // This mirrors onCheckedChanged below.
                if (position == 0) {
                    radioGroup.check(R.id.followed_respondent);
                } else {
                    radioGroup.check(R.id.followed_topic);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initToolbar() {
        findViewById(R.id.toolbar_nav).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View v) {
                // getActivity() is null once the fragment is detached, so the back press is
                // skipped then.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        });
        TextView titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText("我的收听");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, not only on creation, so returning to this screen while logged
        // out always sends the user to login.
        if (!AccountService.getInstance().isLoggedIn()) {
            AppSchedulers.goToLogin();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Any checked id other than the respondent button, including an unexpected one, selects
        // page 1.
        if (checkedId == R.id.followed_respondent) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

}
