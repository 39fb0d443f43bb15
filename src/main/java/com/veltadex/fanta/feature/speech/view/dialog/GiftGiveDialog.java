/*
 * Shows a dialog pinned to the bottom of the screen that lists the friends already given a gift
 * under a share key, shows how many gifts remain, and offers share and show buttons. setupViews
 * reads the arguments stored by newInstance, wires the list and buttons, then starts
 * loadFriendList. That first request fills the list title and the remaining count from its
 * Total-Count header, sets countLoaded, and fills the list; scrolling to the bottom then pulls
 * further pages through requestGifts. The buttons ignore taps until countLoaded is set; after that
 * each one dismisses the dialog and posts an event on RxBus or EventBus for other code to handle.
 */
package com.veltadex.fanta.feature.speech.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.speech.api.FriendApi;
import com.veltadex.api.speech.model.FriendItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.DensityUtil;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.core.EventBus;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.model.event.MomentsShareEvent;
import com.veltadex.fanta.feature.speech.model.event.ShowGiftEvent;
import com.veltadex.fanta.feature.speech.model.event.WeiboShareEvent;
import com.veltadex.fanta.feature.speech.model.event.WeixinShareEvent;
import com.veltadex.fanta.feature.speech.view.adapter.GiftFriendAdapter;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GiftGiveDialog extends BaseConfirmDialog {
    private static final String PARAM_GIFT_TOTAL_COUNT = "param_gift_total_count";
    private static final String PARAM_GIFT_SHARE_KEY = "param_gift_share_key";
    private static final String PARAM_SPEECH_PRICE_TEXT = "param_speech_price_text";
    private static final String PARAM_FROM = "param_from";
    /**
     * Gift total taken from the arguments; the remaining count shown is this value minus the
     * friend total reported by the server.
     */
    private int totalGiftCount = 0;
    private String shareKey;
    private int fromSource;
    private String priceText;
    /**
     * Only updateGiftCount sets this, and only after a Total-Count header parses; while it is
     * false all four buttons ignore taps.
     */
    private boolean countLoaded = false;

    private RecyclerView recyclerView;
    private GiftFriendAdapter giftAdapter;
    private TextView giftCountText;
    private LinearLayout shareLayout;
    private TextView listTitleText;
    private LinearLayout listLayout;

    /**
     * The values go into the arguments Bundle so setupViews can read them back, including after
     * the system recreates the fragment.
     */
    public static GiftGiveDialog newInstance(int giftTotalCount, String shareKey, String priceText, int from) {
        GiftGiveDialog fragment = new GiftGiveDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(PARAM_GIFT_TOTAL_COUNT, giftTotalCount);
        arguments.putString(PARAM_GIFT_SHARE_KEY, shareKey);
        arguments.putString(PARAM_SPEECH_PRICE_TEXT, priceText);
        arguments.putInt(PARAM_FROM, from);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void setupViews(View view) {
        hideButtons();
        // Arguments are read before the adapter is built, because GiftFriendAdapter needs
        // priceText in its constructor.
        fromSource = getArguments().getInt(PARAM_FROM);
        priceText = getArguments().getString(PARAM_SPEECH_PRICE_TEXT);

        listTitleText = (TextView) view.findViewById(R.id.list_title);
        listLayout = (LinearLayout) view.findViewById(R.id.list_layout);

        totalGiftCount = getArguments().getInt(PARAM_GIFT_TOTAL_COUNT);
        shareKey = getArguments().getString(PARAM_GIFT_SHARE_KEY);

        giftCountText = (TextView) view.findViewById(R.id.gift_count);
        shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once scrolling stops. It loads more when the list cannot move further
                // down but can move up, so a list short enough to fit without scrolling never asks
                // for another page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isBottom = !recyclerView.canScrollVertically(1);
                    if (isBottom && recyclerView.canScrollVertically(-1)) {
                        loadMoreFriends();
                    }
                }
            }
        } );

        giftAdapter = new GiftFriendAdapter(priceText);
        recyclerView.setAdapter(giftAdapter);

        // 按钮事件
        view.findViewById(R.id.gift_weixin).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                // Until the count has loaded, a tap does nothing; otherwise the dialog is
                // dismissed first and the event is posted after it.
                if (countLoaded) {
                    dismiss();
                    RxBus.post(new WeixinShareEvent());
                }
            }
        });
        view.findViewById(R.id.gift_moments).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                if (countLoaded) {
                    dismiss();
                    RxBus.post(new MomentsShareEvent());
                }
            }
        });
        view.findViewById(R.id.gift_weibo).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                if (countLoaded) {
                    dismiss();
                    RxBus.post(new WeiboShareEvent());
                }
            }
        });
        // Unlike the three share buttons, this one posts on EventBus and passes fromSource from
        // the arguments.
        view.findViewById(R.id.btn_show).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int viewId, View view) {
                if (countLoaded) {
                    dismiss();
                    EventBus.INSTANCE.post(new ShowGiftEvent(fromSource));
                }
            }
        });

        // Runs last, after the adapter and the views that the response handlers write to are all
        // in place.
        loadFriendList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gift_give;
    }

    /**
     * Makes the window span the full width, wrap its content height, sit at the bottom and use the
     * pop_bottom animation; if getDialog or getWindow returns null, nothing is changed.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(layoutParams);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.pop_bottom);
            }
        }
    }

    /**
     * Same call shape as loadFriendList but reads no headers. The fourth argument is the from
     * value: loadFriendList passes 0 there, and loadMoreFriends passes the adapter's current item
     * count.
     */
    private Observable<List<FriendItem>> requestGifts(String shareKey, int from) {
        return ApiClient.getInstance()
                .setBaseUrl(ApiConfig.getBaseUrl())
                .create(FriendApi.class)
                .getFriends(null, shareKey, 20, from, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the response-wrapped call so the Total-Count header can be read. Because observeOn
     * comes before flatMap, the flatMap body runs on the main thread and can safely set text on
     * views.
     */
    private void loadFriendList() {
        ApiClient.getInstance()
                .setBaseUrl(ApiConfig.getBaseUrl())
                .create(FriendApi.class)
                .getFriendsWithResponse(null, shareKey, 20, 0, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Response<List<FriendItem>>, Observable<List<FriendItem>>>() {
                    @Override
                    public Observable<List<FriendItem>> call(Response<List<FriendItem>> response) {
                        // A non-2xx response becomes an HttpException and is routed to
                        // ErrorAction. A successful response has its header read before the body
                        // is passed on.
                        if (response.isSuccessful()) {
                            Headers headers = response.headers();
                            // A missing or non-numeric Total-Count makes parseInt throw. The catch
                            // then leaves the title and count unchanged and countLoaded false,
                            // while the body still goes on to fill the list.
                            try {
                                // For example, a Total-Count of 3 puts 3 into the title's count of
                                // friends already given a gift, and passes 3 to updateGiftCount.
                                int totalCount = Integer.parseInt(headers.get("Total-Count"));
                                listTitleText.setText(String.format(Locale.getDefault(),
                                        "已赠送%d位好友", totalCount));
                                updateGiftCount(totalCount);
                            } catch (Exception e) {

                            }
                            return Observable.just(response.body());
                        } else {
                            Throwable exception = new HttpException(response);
                            return Observable.error(exception);
                        }
                    }
                })
                .subscribe(new Action1<List<FriendItem>>() {
                    @Override
                    public void call(List<FriendItem> friendItems) {
                        // A null or empty body hides the list area at once, with no delay.
                        if (friendItems == null || friendItems.isEmpty()) {
                            updateListLayout(0);
                        } else {
                            giftAdapter.setFriends(friendItems);
                            // 更新RecyclerView的高度
                            final int listSize = friendItems.size();
                            Observable.timer(1000, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long aLong) {
                                            updateListLayout(listSize);
                                        }
                                    });
                        }
                    }
                }, new ErrorAction(getContext()));
    }

    /**
     * Uses the number of items already shown as the offset. For example, with 20 items in the
     * adapter the next request passes 20. A null or empty page leaves the list unchanged.
     */
    private void loadMoreFriends() {
        requestGifts(shareKey, giftAdapter.getItemCount())
                .subscribe(new Action1<List<FriendItem>>() {
                    @Override
                    public void call(List<FriendItem> friendItems) {
                        if (friendItems != null && !friendItems.isEmpty()) {
                            giftAdapter.appendFriends(friendItems);
                        }
                    }
                }, new ErrorAction(getContext()));
    }

    private void updateGiftCount(int friendCount) {
        // For example, with a total of 10 and 3 friends, 7 is shown and the share row appears.
        // With 10 or more friends the result is 0 or negative, and the share row is hidden.
        int giftCount = totalGiftCount - friendCount;
        giftCountText.setText(String.valueOf(giftCount));
        if (giftCount > 0) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        countLoaded = true;
    }

    /**
     * Zero items hides the whole list area. Between 1 and 3 items keeps the RecyclerView height
     * from the layout file. More than 3, for example 5, caps the height at 126dp so the rest
     * scrolls.
     */
    private void updateListLayout(int listSize) {
        ViewGroup.LayoutParams listLayoutParams = recyclerView.getLayoutParams();
        if (listSize > 0) {
            if (listSize > 3) {
                listLayoutParams.height = DensityUtil.dpToPx(126f);
                recyclerView.setLayoutParams(listLayoutParams);
            }
            listLayout.setVisibility(View.VISIBLE);
        } else{
            listLayout.setVisibility(View.GONE);
        }
    }
}
