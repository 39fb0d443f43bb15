/*
 * Binds a reserve label that sends a series reservation request when tapped. The tap passes the
 * item's subtitle as columnId and its date text as seriesId to subscribeColumn. subscribeColumn
 * checks login, sends the request on an IO thread and handles the result on the main thread.
 * Success shows a toast and posts a StringFlag with true for the column, and failures go to
 * ToastHttpErrorHandler.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.SeriesReserveService;
import com.veltadex.api.model.ResultResponse;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.smallclass.model2.StringFlag;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.SubscribeColumnItem;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ReserveSeriesViewHolder extends BaseViewHolder{

    private final TextView entranceText;
    private final ImageView splitLine;
    private final TextView reserveSeriesText;

    public ReserveSeriesViewHolder(View itemView) {
        super(itemView);
        this.entranceText = findView(R.id.text_view_sample_activity_list_entrance);
        this.splitLine = findView(R.id.image_view_split_line);
        this.reserveSeriesText = findView(R.id.text_view_reserve_series);
    }

    @Override
    public void bindData(@NonNull final SubscribeColumnItem item, int position, ReferrerTracker referrer) {
        entranceText.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        ExposureEvents.trackView(reserveSeriesText, referrer);
        reserveSeriesText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                subscribeColumn(item.getSubtitle(), item.getDateText());
            }
        });
    }

    /**
     * Toast
     * @param message message
     */
    private void showToast(String message) {
        // Skips an empty message or a null context instead of calling Toast.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (itemView.getContext() == null) {
            return;
        }
        Toast.makeText(itemView.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 预约课程
     */
    private void subscribeColumn(final String columnId, String seriesId) {
        AccountManager accountManager = AccountManager.getInstance();
        // Login is checked first, so a logged-out user sees the prompt even when an id is null,
        // and the request is sent only when all three checks pass. Only seriesId reaches the
        // service, with null as its first argument; columnId is used only in the posted flag.
        if (accountManager.checkLoggedInOrPrompt("column") && columnId != null && seriesId != null) {
            ApiClient.getInstance().createService(SeriesReserveService.class)
                    .createSeriesReserve(null, seriesId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<ResultResponse>() {
                                @Override
                                public void call(ResultResponse reserveResponse) {
                                    // This runs on the main thread because of observeOn, so the
                                    // toast and RxBus post happen there; the response body is not
                                    // read.
                                    showToast("下期开课时，将向您推送通知。");
                                    RxBus.post(new StringFlag(columnId, true));
                                }
                            },
                            new ToastHttpErrorHandler(itemView.getContext())
                    );
        }
    }
}
