/*
 * A bottom-anchored dialog that shows which friends have received a gift, how many gifts remain,
 * and a paged list of recipients; four buttons dismiss it and post a share or show-gift event on
 * the event bus. newInstance packs four values into the arguments bundle, and initViews reads them
 * back, wires the list and buttons, then calls loadShareFriends. The first page is requested with
 * its full HTTP response so the Total-Count header can fill the title and, through
 * updateGiftCount, the remaining count. updateGiftCount is also the only place that sets
 * giftShared, and every button ignores clicks until it is set. Scrolling to the end of the list
 * calls loadMoreFriends, which uses the adapter's item count as the next offset.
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
import com.veltadex.api.speech.api.GiftShareApi;
import com.veltadex.api.speech.model.GiftShare;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.DisplayUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.common.DebouncedClickListener;
import com.veltadex.fanta.feature.common.ErrorLogger;
import com.veltadex.fanta.feature.common.event.EventBus;
import com.veltadex.fanta.feature.speech.model.event.MomentsShareEvent;
import com.veltadex.fanta.feature.speech.model.event.WeiboShareEvent;
import com.veltadex.fanta.feature.speech.model.event.WeixinShareEvent;
import com.veltadex.fanta.feature.speech.model.event.ShowGiftEvent;
import com.veltadex.fanta.feature.speech.view.adapter.ShareFriendsAdapter;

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

/**
 * 送礼物分享
 */

public class ShareGiftDialog extends BaseConfirmDialog {

    private static final String PARAM_GIFT_TOTAL_COUNT = "param_gift_total_count";

    private static final String PARAM_GIFT_SHARE_KEY = "param_gift_share_key";

    private static final String PARAM_SPEECH_PRICE_TEXT = "param_speech_price_text";

    private static final String PARAM_FROM = "param_from";

    /**
     * Values go into the arguments Bundle under the four keys below, which initViews reads back;
     * from is never interpreted here and only travels on to ShowGiftEvent.
     */
    public static ShareGiftDialog newInstance(int giftTotalCount, String shareKey, String speechPriceText, int from) {

        ShareGiftDialog fragment = new ShareGiftDialog();
        Bundle args = new Bundle();
        args.putInt(PARAM_GIFT_TOTAL_COUNT, giftTotalCount);
        args.putString(PARAM_GIFT_SHARE_KEY, shareKey);
        args.putString(PARAM_SPEECH_PRICE_TEXT, speechPriceText);
        args.putInt(PARAM_FROM, from);
        fragment.setArguments(args);
        return fragment;
    }

    private LinearLayout shareLayout;

    private LinearLayout listLayout;

    private TextView listTitleText;

    private TextView giftCountText;

    private RecyclerView recyclerView;

    private ShareFriendsAdapter shareAdapter;

    private int from;

    /**
     * Value from the arguments; updateGiftCount subtracts the recipient count reported by the
     * server from it to get the number still left.
     */
    private int giftTotalCount = 0;

    private String shareKey;

    private String speechPriceText;

    /**
     * Stays false until the first page's Total-Count header has been parsed; while false, all four
     * buttons do nothing and the dialog stays open.
     */
    private boolean giftShared = false;

    @Override
    protected void initViews(View view) {

        initDialog();
        from = getArguments().getInt(PARAM_FROM);
        speechPriceText = getArguments().getString(PARAM_SPEECH_PRICE_TEXT);

        listTitleText = (TextView) view.findViewById(R.id.list_title);
        listLayout = (LinearLayout) view.findViewById(R.id.list_layout);
        giftTotalCount = getArguments().getInt(PARAM_GIFT_TOTAL_COUNT);
        shareKey = getArguments().getString(PARAM_GIFT_SHARE_KEY);
        giftCountText = (TextView) view.findViewById(R.id.gift_count);
        shareLayout = (LinearLayout) view.findViewById(R.id.shareLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more only once scrolling has stopped at the bottom (cannot scroll down) of
                // a list that can still scroll up, so a short list that fits on screen never
                // requests a second page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1)) {
                    loadMoreFriends();
                }
            }
        });
        shareAdapter = new ShareFriendsAdapter(speechPriceText);
        recyclerView.setAdapter(shareAdapter);
        view.findViewById(R.id.gift_weixin).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View view) {
                if (giftShared) {
                    // Each button handler dismisses first and then posts its event, so the
                    // receiver of the event acts after the dialog has started closing.
                    dismiss();
                    publishWeixinShareEvent();
                }
            }
        });
        view.findViewById(R.id.gift_moments).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View view) {
                if (giftShared) {
                    dismiss();
                    publishMomentsShareEvent();
                }
            }
        });
        view.findViewById(R.id.gift_weibo).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View view) {
                if (giftShared) {
                    dismiss();
                    publishWeiboShareEvent();
                }
            }
        });
        view.findViewById(R.id.btn_show).setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onDebouncedClick(int viewId, View view) {
                if (giftShared) {
                    dismiss();
                    publishShowGiftEvent(from);
                }
            }
        });
        // Called last because the response handlers write into shareAdapter, listTitleText and
        // giftCountText, which must already be assigned.
        loadShareFriends();
    }

    @Override
    public int getLayoutId() {

        return R.layout.dialog_speech_gift_share;
    }

    @Override
    public void onStart() {

        // Window attributes are changed after super.onStart, once the dialog and its window exist:
        // full width, wrap-content height, pinned to the bottom with the pop_bottom window
        // animations.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.pop_bottom);
            }
        }
    }

    /**
     * Page size is fixed at 20 and results are delivered on the main thread, so loadMoreFriends
     * can append to the adapter directly.
     */
    private Observable<List<GiftShare>> buildFriendsRequest(String shareKey, int offset) {
        return ApiClient.getInstance().createService(GiftShareApi.class)
                .getGiftShares(null, shareKey, 20, offset, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void loadShareFriends() {
        // The first page (offset 0, size 20) is requested with the full Response so the
        // Total-Count header is readable. observeOn comes before flatMap, so the header handling
        // below runs on the main thread and may set view text. Example: giftTotalCount 5 and
        // header "2" give a title with 2 friends, a remaining count of "3" and a visible share
        // row.
        ApiClient.getInstance().createService(GiftShareApi.class)
                .getGiftSharesWithResponse(null, shareKey, 20, 0, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Response<List<GiftShare>>, Observable<List<GiftShare>>>() {
                    @Override
                    public Observable<List<GiftShare>> call(Response<List<GiftShare>> response) {
                        Observable<List<GiftShare>> observable;
                        if (response.isSuccessful()) {
                            Headers headers = response.headers();
                            try {
                                // A missing or non-numeric header makes parseInt throw, which is
                                // caught; the title and count then stay as laid out, and
                                // giftShared stays false.
                                int giftCount = Integer.parseInt(headers.get("Total-Count"));
                                listTitleText.setText(String.format(Locale.getDefault(), "已赠送%d位好友", giftCount));
                                updateGiftCount(giftCount);
                            } catch (Exception e) {
                                // ignored
                            }
                            observable = Observable.just(response.body());
                        } else {
                            // A non-2xx response becomes an HttpException error, which goes to the
                            // ErrorLogger instead of the list handler.
                            observable = Observable.error(new HttpException(response));
                        }
                        return observable;
                    }
                })
                .subscribe(new Action1<List<GiftShare>>() {
                    @Override
                    public void call(List<GiftShare> giftShares) {
                        // An empty or null first page hides the list at once; a non-empty one is
                        // shown only after the one-second delay in e_2Timer.
                        if (giftShares == null || giftShares.isEmpty()) {
                            updateListVisibility(0);
                        } else {
                            shareAdapter.setGiftShares(giftShares);
                            final int actualCount = giftShares.size();
                            e_2Timer(actualCount);
                        }
                    }
                }, new ErrorLogger(getContext()));
    }

    // 延迟1秒后再更新列表的可见性
    private void e_2Timer(final int actualCount) {
        // Emits once after 1000 ms and then updates the list on the main thread with the count
        // captured from the first page.
        Observable.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long o) {
                        updateListVisibility(actualCount);
                    }
                });
    }

    private void updateListVisibility(int actualCount) {
        // Example: 5 recipients fix the list height at 126 dp so it scrolls inside the dialog; 2
        // recipients keep the layout's own height; 0 hides the whole list section.
        ViewGroup.LayoutParams recyclerViewParams = recyclerView.getLayoutParams();
        if (actualCount > 0) {
            if (actualCount > 3) {
                // 超过3个时固定列表高度
                recyclerViewParams.height = DisplayUtils.dpToPx(126.0F);
                recyclerView.setLayoutParams(recyclerViewParams);
            }
            listLayout.setVisibility(View.VISIBLE);
        } else {
            // 没有人赠送任何人
            listLayout.setVisibility(View.GONE);
        }
    }

    private void loadMoreFriends() {
        // The offset is the adapter's current size, so after a first page of 20 the next request
        // starts at 20. An empty page appends nothing, so later scrolls repeat the same offset.
        buildFriendsRequest(shareKey, shareAdapter.getItemCount())
                .subscribe(new Action1<List<GiftShare>>() {
                    @Override
                    public void call(List<GiftShare> giftShares) {
                        if (giftShares != null && !giftShares.isEmpty()) {
                            // 向总列表中追加数据
                            shareAdapter.addGiftShares(giftShares);
                        }
                    }
                }, new ErrorLogger(getContext()));
    }

    private void updateGiftCount(int giftCount) {
        // Example: a total of 10 with 4 recipients shows "6" and the share row; 10 with 10 shows
        // "0" and hides it, as does any negative result.
        int nextCount = giftTotalCount - giftCount;
        giftCountText.setText(String.valueOf(nextCount));
        if (nextCount > 0) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }
        // Set even when nothing remains, so the buttons work as soon as the count is known.
        giftShared = true;
    }

    /*
    分享到微信
     */
    private void publishWeixinShareEvent() {

        // The share events carry no data; each is posted only after giftShared is true and the
        // dialog has been dismissed.
        EventBus.post(new WeixinShareEvent());
    }

    /*
    分享到朋友圈
     */
    private void publishMomentsShareEvent() {

        EventBus.post(new MomentsShareEvent());
    }

    /*
    分享到微博
     */
    private void publishWeiboShareEvent() {

        EventBus.post(new WeiboShareEvent());
    }

    /*
    晒出礼物卡
     */
    private void publishShowGiftEvent(int from) {

        // from is the value passed to newInstance, forwarded unchanged.
        EventBus.post(new ShowGiftEvent(from));
    }
}
