/*
 * Binds a bar row with an optional sample-list entrance and a button that reserves a series. A tap
 * runs reserveSeries, which sends the request on the io scheduler. On the main thread it then
 * shows a fixed confirmation toast and posts a FlagTextEvent with true for the series id on the
 * RxBus. Errors go to a ToastHttpErrorHandler on the row's context, and DeleteReserveViewHolder
 * does the reverse, posting false.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.client.api.SeriesApi;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.FlagTextEvent;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;
import com.veltadex.fanta.feature.column.view.fragment.ColumnSampleListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class ReserveSeriesViewHolder extends SubscribeBarViewHolder {

    private final TextView sampleActivityEntrance;
    private final ImageView splitLine;
    private final TextView reserveSeriesButton;

    public ReserveSeriesViewHolder(View itemView) {
        super(itemView);
        sampleActivityEntrance = findView(R.id.text_view_sample_activity_list_entrance);
        splitLine = findView(R.id.image_view_split_line);
        reserveSeriesButton = findView(R.id.text_view_reserve_series);
    }

    @Override
    public void bind(@NonNull final ColumnBottomItem item, final ReferrerTracker tracker) {
        // The entrance and split line share one visibility, and trackView is called even when they
        // are hidden.
        sampleActivityEntrance.setVisibility(item.isEntrance() ? View.VISIBLE : View.GONE);
        splitLine.setVisibility(item.isEntrance() ? View.VISIBLE : View.GONE);
        ExposureEvents.trackView(sampleActivityEntrance, tracker);
        sampleActivityEntrance.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                final String seriesId = item.getSubtitle();
                if (seriesId != null) {
                    ColumnSampleListFragment.newInstance(seriesId, null).postEventWithoutContext();
                }
            }
        });
        ExposureEvents.trackView(reserveSeriesButton, tracker);
        reserveSeriesButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The subtitle is the series id. The null checks for it and the title happen in
                // reserveSeries.
                reserveSeries(item.getSubtitle(), item.getSeriesTitle());
            }
        });
    }

    /**
     * Skips null or empty text and a missing context instead of passing them to Toast.
     */
    private void showToast(String toastText) {
        if (!TextUtils.isEmpty(toastText) && itemView.getContext() != null) {
            Toast.makeText(itemView.getContext(), toastText, Toast.LENGTH_SHORT).show();
        }
    }

    private void reserveSeries(final String seriesId, final String title) {
        // The account check runs before the null checks, so it is evaluated on every tap. Nothing
        // is sent unless it passes and both arguments are non-null.
        if (AccountManager.getInstance().checkLoggedInOrPrompt("column") &&
                seriesId != null && title != null) {
            RetrofitClient.getInstance().create(SeriesApi.class)
                    .reserveSeries(null, title)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object object) {
                            // The cast assumes the call emits an OkResult; its fields are never
                            // read.
                            onReserved((OkResult) object);
                        }

                        public void onReserved(OkResult result) {
                            showToast("下期开课时，将向您推送通知。");
                            // Posted after the toast; true is the counterpart of the false posted
                            // by DeleteReserveViewHolder.
                            RxBus.post(new FlagTextEvent(seriesId, true));
                        }
                    }, new ToastHttpErrorHandler(itemView.getContext()));
        }
    }

}
