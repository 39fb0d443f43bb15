/*
 * Shows the signed-in user's asked questions in a swipe-to-refresh list, with a status filter, a
 * total-count label, a login overlay and an empty-state prompt. onCreate subscribes to bus events:
 * a filter change coming from this fragment's own popup stores the new status and reloads, login
 * reloads, and logout only toggles the overlay. Refresh and load-more both branch on filterStatus,
 * sending "discussion" to the follow-up endpoint and every other value to the question endpoint.
 * Each response is turned into typed ViewQuestion lists by a Gson round-trip. The loaded flag, set
 * when a first page completes and cleared when it fails, gates the delayed first refresh in
 * onResume and picks the empty-hint text.
 */
package com.veltadex.fanta.feature.order.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.PopupWindowItemModel;
import com.veltadex.fanta.common.model.custom.ViewQuestion;
import com.veltadex.fanta.common.model.event.FilterChangedEvent;
import com.veltadex.fanta.common.model.event.LoginEvent;
import com.veltadex.fanta.common.model.event.LogoutEvent;
import com.veltadex.fanta.common.popup.PopupManager;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.fragment.SwipeRefreshListFragment;
import com.veltadex.fanta.feature.discovery.fragment.DiscoveryPeopleListFragment;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.fanta.feature.order.adapter.QuestionAdapter;
import com.veltadex.fanta.service.AccountService;
import com.veltadex.fanta.service.ApiService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OrderQuestionFragment extends SwipeRefreshListFragment {

    private TextView filterView;
    private TextView countView;
    private TextView emptyButton;

    private LinearLayout loginLayout;
    private LinearLayout emptyContainer;

    /**
     * Current filter key: null means all questions; otherwise one of the popup keys, of which only
     * "discussion" switches to the follow-up endpoint.
     */
    private String filterStatus = null;
    /**
     * True once a first-page load has completed and false after one fails; load-more requests
     * never change it.
     */
    private boolean loaded = false;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createQuestionAdapter();
    }

    public static OrderQuestionFragment newInstance() {
        return new OrderQuestionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The popup is opened with this fragment's hashCode as its target, so this comparison and
        // the argument at the showFilterPopup call must stay the same expression.
        addSubscription(bindLifecycle(RxBus.toObservable(FilterChangedEvent.class))
                .filter(new Func1<FilterChangedEvent, Boolean>() {
                    @Override
                    public Boolean call(FilterChangedEvent filterChangedEvent) {
                        // 只处理由本页面弹出的筛选框发出的事件
                        return OrderQuestionFragment.this.hashCode() == filterChangedEvent.getTargetHashCode();
                    }
                })
                .subscribe(new Action1<FilterChangedEvent>() {
                    @Override
                    public void call(FilterChangedEvent filterChangedEvent) {
                        // The status is stored before refreshData so the reload that follows uses
                        // the new filter.
                        filterStatus = filterChangedEvent.getFilterStatus();
                        filterView.setText(filterChangedEvent.getFilterName());
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Logging in both hides the overlay and reloads the list, since a logged-out user never
        // got a first load.
        addSubscription(bindLifecycle(RxBus.toObservable(LoginEvent.class))
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        updateLoginVisibility();
                        refreshData();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
        // Logout only shows the overlay; the list already shown stays underneath it.
        addSubscription(bindLifecycle(RxBus.toObservable(LogoutEvent.class))
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent logoutEvent) {
                        updateLoginVisibility();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));
    }

    protected QuestionAdapter createQuestionAdapter() {
        return new QuestionAdapter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_order_question;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // empty container
        emptyContainer = (LinearLayout) findView(R.id.emptyContainer);
        // Returning true consumes every touch, so gestures on the empty prompt do not reach the
        // list below it.
        emptyContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        emptyButton = (TextView) findView(R.id.emptyButton);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty prompt's button opens the people discovery list.
                DiscoveryPeopleListFragment.newInstance().show();
            }
        });
        // login container
        loginLayout = (LinearLayout) findView(R.id.login_layout);
        // Consuming touches here keeps the list under the login overlay from scrolling or being
        // tapped while logged out.
        loginLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 消费触摸事件
                return true;
            }
        });
        findView(R.id.login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                LoginFragment.newInstance((String) null).show();
            }
        });
        // 提问数
        countView = (TextView) findView(R.id.count);
        // 过滤
        filterView = (TextView) findView(R.id.filter);
        filterView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                // The list is rebuilt on every click so that the third argument is true only for
                // the entry matching the current filterStatus; the null key stands for all
                // questions.
                List<PopupWindowItemModel> items = new ArrayList<>();
                items.add(new PopupWindowItemModel(null, "全部", filterStatus == null));
                items.add(new PopupWindowItemModel("discussion", "追问", "discussion".equals(filterStatus)));
                items.add(new PopupWindowItemModel("answering", "待回答", "answering".equals(filterStatus)));
                items.add(new PopupWindowItemModel("answered", "已回答", "answered".equals(filterStatus)));
                items.add(new PopupWindowItemModel("expired", "已过期", "expired".equals(filterStatus)));
                items.add(new PopupWindowItemModel("refused", "被婉拒", "refused".equals(filterStatus)));
                // The color and the down and up arrow drawables are passed for the filter label,
                // and the hash code tags the FilterChangedEvent the popup sends back.
                PopupManager.getInstance().showFilterPopup(filterView, R.color.color_f85f48, R.drawable.arrow_down_blue, R.drawable.arrow_up_blue, items, OrderQuestionFragment.this.hashCode());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginVisibility();
        // Logged-out users get no load here; they see only the overlay until a LoginEvent triggers
        // refreshData.
        if (AccountService.getInstance().isLoggedIn()) {
            // 尚未加载过数据时延迟刷新
            if (!loaded) {
                // Every resume before a successful first load schedules a 500 ms timer, so a load
                // that failed is retried on the next resume; observing on the main thread makes
                // refreshData run on the UI thread.
                addSubscription(bindLifecycle(
                        Observable.timer(500L, TimeUnit.MILLISECONDS)
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                refreshData();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        }));
            }
        }
    }

    @Override
    protected void onRefresh2() {
        // Only "discussion" uses the follow-up endpoint, which takes no status argument; null and
        // the other keys go to getQuestions.
        if ("discussion".equals(filterStatus)) {
            loadFollowUpQuestions();
        } else {
            loadQuestions();
        }
    }

    private void loadQuestions() {
        // observeOn comes before map, so showTotalCount writes countView on the main thread.
        addSubscription(bindLifecycle(
                ApiService.getInstance().getQuestions(filterStatus, 0)
        ).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Response<List<Object>>, List<ViewQuestion>>() {
                    @Override
                    public List<ViewQuestion> call(Response<List<Object>> response) {
                        // The count label changes only on success, but the body is converted
                        // either way; a null body goes through Gson as "null" and comes back as
                        // null.
                        if (response.isSuccessful()) {
                            showTotalCount(response);
                        }
                        return convertToViewQuestions(response.body());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Clearing the flag lets the next onResume schedule another first load.
                        loaded = false;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loaded = true;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate runs after both completion and error, so the refresh
                        // spinner stops in either case.
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ViewQuestion>>() {
                    @Override
                    public void call(List<ViewQuestion> items) {
                        ((QuestionAdapter) adapter).setItems(items);
                        // The empty prompt appears only when no filter is set; with a filter,
                        // updateEmptyHint shows text instead, for example "expired" with zero
                        // results hides the prompt.
                        if (((QuestionAdapter) adapter).getQuestionCount() == 0 && filterStatus == null) {
                            emptyContainer.setVisibility(View.VISIBLE);
                        } else {
                            emptyContainer.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorAction(getContext()))
        );
    }

    private void loadFollowUpQuestions() {
        // Same pipeline as loadQuestions but for follow-ups, starting at offset 0.
        addSubscription(bindLifecycle(
                ApiService.getInstance().getFollowUpQuestions(0)
        ).observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Response<List<Object>>, List<ViewQuestion>>() {
                    @Override
                    public List<ViewQuestion> call(Response<List<Object>> response) {
                        if (response.isSuccessful()) {
                            showFollowUpCount(response);
                        }
                        return convertToViewQuestions(response.body());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loaded = false;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loaded = true;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ViewQuestion>>() {
                    @Override
                    public void call(List<ViewQuestion> items) {
                        ((QuestionAdapter) adapter).setItems(items);
                        // This path runs only while filterStatus is "discussion", so the condition
                        // is false and the empty prompt is always hidden here.
                        if (((QuestionAdapter) adapter).getQuestionCount() == 0 && filterStatus == null) {
                            emptyContainer.setVisibility(View.VISIBLE);
                        } else {
                            emptyContainer.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorAction(getContext()))
        );
    }

    @Override
    protected void updateEmptyHint() {
        // Example: a filtered load that completed with zero items shows "未找到相关问题"; an empty list
        // with no filter, or before any load has completed, shows "暂无数据".
        if (((QuestionAdapter) adapter).getItemCount() == 0 && filterStatus != null && loaded) {
            noDataHintView.setText("未找到相关问题");
        } else {
            noDataHintView.setText("暂无数据");
        }
        // Visibility is decided in a posted runnable, so it reads isLoading and the item count
        // after the current UI work; nothing changes while a load is still running.
        noDataHintView.post(new Runnable() {
            @Override
            public void run() {
                if (!isLoading) {
                    if (((QuestionAdapter) adapter).getItemCount() > 0) {
                        noDataHintView.setVisibility(View.GONE);
                    } else {
                        noDataHintView.setVisibility(View.VISIBLE);
                        // An empty list fades the hint in from alpha 0 to 1 over 500 ms.
                        ObjectAnimator.ofFloat(noDataHintView, "alpha", 0, 1).setDuration(500).start();
                    }
                }
            }
        });
    }

    @Override
    protected void onLoadMore() {
        // Paging follows the same endpoint split as onRefresh2, so the pages appended match the
        // first page already shown.
        if ("discussion".equals(filterStatus)) {
            loadMoreFollowUps();
        } else {
            loadMoreQuestions();
        }
    }

    private void loadMoreQuestions() {
        // The offset is the adapter's current question count; with 20 questions shown, the next
        // page is requested from 20. This endpoint emits a plain list, so the total count is not
        // updated.
        addSubscription(bindLifecycle(
                ApiService.getInstance().getMoreQuestions(filterStatus, ((QuestionAdapter) adapter).getQuestionCount())
        ).map(new Func1<List<Object>, List<ViewQuestion>>() {
            @Override
            public List<ViewQuestion> call(List<Object> questions) {
                return convertToViewQuestions(questions);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ViewQuestion>>() {
                    @Override
                    public void call(List<ViewQuestion> items) {
                        // An empty or null page ends paging with a toast and leaves the adapter's
                        // items unchanged.
                        if (items == null || items.size() == 0) {
                            showToast("没有更多了");
                        } else {
                            ((QuestionAdapter) adapter).appendItems(items);
                        }
                    }
                }, new ErrorAction(getContext()))
        );
    }

    private void loadMoreFollowUps() {
        // Follow-ups page through the same endpoint as the first load, with the current question
        // count as offset; the Total-Count header is ignored here.
        addSubscription(bindLifecycle(
                ApiService.getInstance().getFollowUpQuestions(((QuestionAdapter) adapter).getQuestionCount())
        ).map(new Func1<Response<List<Object>>, List<ViewQuestion>>() {
            @Override
            public List<ViewQuestion> call(Response<List<Object>> response) {
                return convertToViewQuestions(response.body());
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        stopLoading();
                    }
                })
                .subscribe(new Action1<List<ViewQuestion>>() {
                    @Override
                    public void call(List<ViewQuestion> items) {
                        if (items == null || items.size() == 0) {
                            showToast("没有更多了");
                        } else {
                            ((QuestionAdapter) adapter).appendItems(items);
                        }
                    }
                }, new ErrorAction(getContext()))
        );
    }

    /**
     * Reads the Total-Count header, so "12" becomes "共12个问题"; a missing or non-numeric header
     * makes parseInt throw, the exception is caught, and the label keeps its old text.
     */
    private void showTotalCount(Response response) {
        try {
            int totalCount = Integer.parseInt(response.headers().get("Total-Count"));
            countView.setText(String.format(Locale.getDefault(), "共%d个问题", totalCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same header parsing as showTotalCount but with the follow-up wording, so "3" shows
     * "共3个追问问题".
     */
    private void showFollowUpCount(Response response) {
        try {
            int totalCount = Integer.parseInt(response.headers().get("Total-Count"));
            countView.setText(String.format(Locale.getDefault(), "共%d个追问问题", totalCount));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The null checks cover bus events that arrive after onCreate has subscribed but before
     * initViews has found loginLayout.
     */
    private void updateLoginVisibility() {
        if (AccountService.getInstance().isLoggedIn()) {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
            }
        } else {
            if (loginLayout != null) {
                loginLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The API yields untyped objects, so they are serialized back to JSON and parsed as
     * ViewQuestion; a null source returns null and an empty list returns an empty list.
     */
    private List<ViewQuestion> convertToViewQuestions(List<?> source) {
        Gson gson = new Gson();
        String json = gson.toJson(source);
        // The anonymous TypeToken subclass keeps the List<ViewQuestion> element type that erasure
        // would otherwise drop, so Gson builds ViewQuestion objects.
        Type type = new TypeToken<List<ViewQuestion>>() {
        }.getType();
        return gson.fromJson(json, type);
    }

}
