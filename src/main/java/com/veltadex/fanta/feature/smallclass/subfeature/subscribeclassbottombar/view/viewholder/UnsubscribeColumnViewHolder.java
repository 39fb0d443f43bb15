/*
 * Binds a cancel-reservation label. Tapping it sends a delete request for the series named by the
 * item's date text, and on success it posts a StringFlag with false for the column named by its
 * subtitle. It mirrors ReserveSeriesViewHolder, with the same login check, thread switching and
 * error handler, but shows no toast of its own on success.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.client.v2.service.SeriesReserveService;
import com.veltadex.api.model.EmptyResponse;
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

public final class UnsubscribeColumnViewHolder extends BaseViewHolder{

    private final TextView entranceText;
    private final ImageView splitLine;
    private final TextView deleteReserveText;

    public UnsubscribeColumnViewHolder(View itemView) {
        super(itemView);
        this.entranceText = findView(R.id.text_view_sample_activity_list_entrance);
        this.splitLine = findView(R.id.image_view_split_line);
        this.deleteReserveText = findView(R.id.text_view_delete_reserve_series);
    }

    @Override
    public void bindData(@NonNull final SubscribeColumnItem item, int position, ReferrerTracker referrer) {
        // Hidden on every bind, as in HintViewHolder.
        entranceText.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        ExposureEvents.trackView(deleteReserveText, referrer);
        deleteReserveText.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View v) {
                // The subtitle is passed as columnId and the date text as seriesId, in the same
                // order ReserveSeriesViewHolder uses.
                unsubscribeColumn(item.getSubtitle(), item.getDateText());
            }
        });
    }

    /**
     * 取消订阅
     */
    private void unsubscribeColumn(final String columnId, String seriesId) {
        AccountManager accountManager = AccountManager.getInstance();
        // Login is checked before the id checks, so the prompt can appear even when an id is null;
        // only seriesId reaches deleteSeriesReserve, with null as its first argument.
        if (accountManager.checkLoggedInOrPrompt("column") && columnId != null && seriesId != null) {
            ApiClient.getInstance().createService(SeriesReserveService.class)
                    .deleteSeriesReserve(null, seriesId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Action1<EmptyResponse>() {
                                @Override
                                public void call(EmptyResponse reserveResponse) {
                                    // This runs on the main thread and ignores the empty response.
                                    // It posts the column id with false, the opposite flag to the
                                    // one ReserveSeriesViewHolder posts on success.
                                    RxBus.post(new StringFlag(columnId, false));
                                }
                            },
                            new ToastHttpErrorHandler(itemView.getContext())
                    );
        }
    }
}
