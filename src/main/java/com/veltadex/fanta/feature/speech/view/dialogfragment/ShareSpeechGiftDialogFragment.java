/*
 * Shows a bottom-sheet dialog for a single speech's gift share key: a paged list of receivers, the
 * number of free invitations left, and share buttons that post RxBus events carrying that number.
 * Arguments travel in a Bundle, with the speech stored as Gson JSON, and are restored in
 * onContentViewCreated. On resume, the first page of 20 is fetched with headers so that
 * Total-Count can fill in the counts; reaching the list's bottom then pages onward by item count.
 * No button acts until showGiftCount has set ready.
 */
package com.veltadex.fanta.feature.speech.view.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltadex.api.client4.ApiClient;
import com.veltadex.api.model4.Offer;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.service3.GiftApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.payload.IdEvent;
import com.veltadex.fanta.feature.speech.payload.ShareGiftToMoments;
import com.veltadex.fanta.feature.speech.payload.ShareGiftToWeibo;
import com.veltadex.fanta.feature.speech.payload.ShareGiftToWeixin;
import com.veltadex.fanta.feature.speech.view.adapter.GiftReceiverAdapter;

import java.util.List;
import java.util.Locale;

import okhttp3.Headers;

import retrofit2.HttpException;
import retrofit2.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareSpeechGiftDialogFragment extends BaseConfirmDialogFragment {

    private static final String PARAM_SPEECH_DETAIL = "param_speech_detail";
    private static final String PARAM_FROM = "param_from";
    private static final String PARAM_GIFT_TOTAL_COUNT = "param_gift_total_count";
    private static final String PARAM_TOTAL_DURATION = "param_total_duration";
    private static final String PARAM_GIFT_SHARE_KEY = "param_gift_share_key";
    /**
     * Parsed back from the JSON argument, so it is a new object, not the instance given to
     * newInstance.
     */
    private SpeechDetail speechDetail;

    private TextView listTitleView;
    private TextView noDataHintView;
    private TextView giftCountView;
    private ConstraintLayout shareLayout;
    /**
     * true once the first page has completed, and reset to false on failure; onResume loads only
     * while it is false.
     */
    private boolean loading;
    private GiftReceiverAdapter adapter;
    /**
     * Guard for all four click handlers; only showGiftCount sets it.
     */
    private boolean ready = false;
    /**
     * Receivers so far, taken from the Total-Count header; subtracted from giftTotalCount for the
     * remaining count.
     */
    private int totalCount;

    private int giftTotalCount = 0;
    private int totalDuration = 0;
    private int from;

    private String shareKey;

    private Subscription firstPageSubscription;
    private Subscription nextPageSubscription;
    /**
     * Ends paging after a null or empty page; loadFirstPage resets it.
     */
    private boolean lastPageReached;

    /**
     * onContentViewCreated depends on the Bundle this factory builds and does not check it for
     * null.
     */
    public static ShareSpeechGiftDialogFragment newInstance(SpeechDetail speechDetail,
                                                            int giftTotalCount,
                                                            int totalDuration,
                                                            String shareKey,
                                                            int from) {
        final ShareSpeechGiftDialogFragment fragment = new ShareSpeechGiftDialogFragment();
        final Bundle args = new Bundle();
        args.putInt(PARAM_GIFT_TOTAL_COUNT, giftTotalCount);
        args.putString(PARAM_GIFT_SHARE_KEY, shareKey);
        args.putInt(PARAM_FROM, from);
        args.putInt(PARAM_TOTAL_DURATION, totalDuration);
        // The speech goes in as JSON text, so it needs no Parcelable form.
        args.putString(PARAM_SPEECH_DETAIL, new Gson().toJson(speechDetail));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        hideButtonArea();
        Bundle bundle = getArguments();
        from = bundle.getInt(PARAM_FROM);
        totalDuration = bundle.getInt(PARAM_TOTAL_DURATION);
        giftTotalCount = bundle.getInt(PARAM_GIFT_TOTAL_COUNT);
        shareKey = bundle.getString(PARAM_GIFT_SHARE_KEY);
        speechDetail = new Gson().fromJson(bundle.getString(PARAM_SPEECH_DETAIL), SpeechDetail.class);
        listTitleView = contentView.findViewById(R.id.list_title);
        noDataHintView = contentView.findViewById(R.id.text_view_no_data_hint);
        giftCountView = contentView.findViewById(R.id.gift_count);
        shareLayout = contentView.findViewById(R.id.cl_share);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fires only when scrolling settles at the bottom and the list can still scroll up, so a
        // list that fits on screen never pages.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                if (!recyclerView.canScrollVertically(1) && recyclerView.canScrollVertically(-1)) {
                    loadNextPage();
                }
            }

        });
        adapter = new GiftReceiverAdapter();
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.gift_weixin).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (!ready) {
                    return;
                }
                dismiss();
                // Dismisses first, then sends the remaining count, e.g. 5 allowed minus 2 given
                // sends 3.
                RxBus.post(new ShareGiftToWeixin(from, speechDetail, shareKey, totalDuration, giftTotalCount - totalCount));
            }
        });
        contentView.findViewById(R.id.gift_moments).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (!ready) {
                    return;
                }
                dismiss();
                RxBus.post(new ShareGiftToMoments(from, speechDetail, shareKey, totalDuration, giftTotalCount - totalCount));
            }
        });
        contentView.findViewById(R.id.gift_weibo).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (!ready) {
                    return;
                }
                dismiss();
                RxBus.post(new ShareGiftToWeibo(from, speechDetail, shareKey, totalDuration, giftTotalCount - totalCount));
            }
        });
        // Unlike the album dialog, this button is always active once ready and posts an IdEvent
        // with from.
        contentView.findViewById(R.id.btn_show).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                if (!ready) {
                    return;
                }
                dismiss();
                RxBus.post(new IdEvent(from));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a successful first load, loading stays true and later resumes skip the request; a
        // failed load leaves it false so the next resume tries again.
        if (!loading) {
            loadFirstPage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Full-width, wrap-content window pinned to the bottom with the pop_bottom animation; this
        // is skipped when the dialog or its window is absent.
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.pop_bottom);
    }

    /**
     * Fetches 20 receivers after the offset without headers, subscribing on io and observing on
     * the main thread; used only by loadNextPage.
     */
    private Observable<List<Offer>> fetchGifts(String shareKey, int offset) {
        return ApiClient.getInstance().createService(GiftApi.class)
                .listGiftReceivers(null, shareKey, 20, offset, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void loadFirstPage() {
        lastPageReached = false;
        // The wrapped response keeps the headers needed for Total-Count; flatMap runs after
        // observeOn, so the view updates in showGiftCount happen on the main thread.
        firstPageSubscription = ApiClient.getInstance().createService(GiftApi.class)
                .listGiftReceiversWrapped(null, shareKey, 20, 0, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<Response<List<Offer>>, Observable<List<Offer>>>() {
                    @Override
                    public Observable<List<Offer>> call(Response<List<Offer>> response) {
                        if (!response.isSuccessful()) {
                            // Turns an unsuccessful status into an error so that doOnError clears
                            // loading and the toast handler reports it.
                            return Observable.error(new HttpException(response));
                        }
                        Headers headers = response.headers();
                        try {
                            // If Total-Count is absent or not an integer, the exception is
                            // swallowed, showGiftCount never runs, and ready stays false, although
                            // the list still shows the items.
                            totalCount = Integer.parseInt(headers.get("Total-Count"));
                            showGiftCount(totalCount);
                        } catch (Exception exception) {
                            //ignore
                        }
                        return Observable.just(response.body());
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        loading = false;
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        loading = true;
                    }
                })
                .subscribe(new Action1<List<Offer>>() {
                    @Override
                    public void call(List<Offer> offerList) {
                        // Only a non-empty first page replaces the adapter contents.
                        if (offerList != null && !offerList.isEmpty()) {
                            adapter.setItems(offerList);
                        }
                    }
                }, new ToastHttpErrorHandler(getContext()));
    }

    /**
     * Appends one more page at a time; the check below skips the call after the end was seen or
     * while the previous subscription is still live, which RxJava ends on completion or error.
     */
    private void loadNextPage() {
        if (lastPageReached || (nextPageSubscription != null && !nextPageSubscription.isUnsubscribed())) {
            return;
        }
        // The number of loaded items is the offset of the next page
        nextPageSubscription = fetchGifts(shareKey, adapter.getItemCount()).subscribe(new Action1<List<Offer>>() {
            @Override
            public void call(List<Offer> offers) {
                // An empty or null page means the end, e.g. 35 rows and a reply of nothing at
                // offset 35.
                if (offers != null && !offers.isEmpty()) {
                    adapter.addItems(offers);
                } else {
                    lastPageReached = true;
                }
            }
        }, new ToastHttpErrorHandler(getContext()));
    }

    private void showGiftCount(int totalCount) {
        int remainingCount = giftTotalCount - totalCount;
        // The number is the only text between spaces, so indexOf and lastIndexOf give its bounds:
        // for 12, the color and 23dp size apply to "12" alone.
        String text = String.format(Locale.getDefault(), "你可以请 %d 个好友免费参加小讲", remainingCount);
        SpannableString ss = new SpannableString(text);
        int start = text.indexOf(" ") + 1;
        int end = text.lastIndexOf(" ");
        ForegroundColorSpan fcs = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_f85f48));
        ss.setSpan(fcs, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(23, true);
        ss.setSpan(ass, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        giftCountView.setText(ss);

        // Share buttons appear only while the remaining count is above zero.
        if (remainingCount > 0) {
            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        listTitleView.setText(String.format(Locale.getDefault(), "已赠送%d位好友", totalCount));

        // The no-data hint is visible only when the total is zero.
        if (totalCount > 0) {
            noDataHintView.setVisibility(View.GONE);
        } else {
            noDataHintView.setVisibility(View.VISIBLE);
        }
        // Last step, so the handlers unlock only after the views are filled.
        ready = true;
    }

    @Override
    public void onDestroyView() {
        if (firstPageSubscription != null) {
            firstPageSubscription.unsubscribe();
        }
        if (nextPageSubscription != null) {
            nextPageSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_speech_gift_share;
    }
}
