/*
 * Binds a bar row with an optional sample-list entrance and a button that cancels a series
 * reservation. bind only wires listeners. A tap runs cancelReserve, which issues the request on
 * the io scheduler, handles the result on the main thread and then posts a FlagTextEvent with
 * false for the series id on the RxBus. Request errors go to a ToastHttpErrorHandler built on the
 * row's context.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.EmptyResponse;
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

public final class DeleteReserveViewHolder extends SubscribeBarViewHolder {

    private final TextView sampleActivityEntrance;
    private final ImageView splitLine;
    private final TextView deleteReserveButton;

    public DeleteReserveViewHolder(View itemView) {
        super(itemView);
        sampleActivityEntrance = findView(R.id.text_view_sample_activity_list_entrance);
        splitLine = findView(R.id.image_view_split_line);
        deleteReserveButton = findView(R.id.text_view_delete_reserve_series);
    }

    @Override
    public void bind(@NonNull final ColumnBottomItem item, final ReferrerTracker tracker) {
        // The entrance and its split line share one visibility, so the divider never shows alone.
        // trackView is still called while the entrance is hidden.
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
        ExposureEvents.trackView(deleteReserveButton, tracker);
        deleteReserveButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The subtitle serves as the series id, passed with the series title. Both are
                // null-checked only inside cancelReserve.
                cancelReserve(item.getSubtitle(), item.getSeriesTitle());
            }
        });
    }

    private void cancelReserve(final String seriesId, final String title) {
        // The account check is evaluated first, so it runs even when an argument is null. A
        // request is sent only when the check passes and both arguments are non-null.
        if (AccountManager.getInstance().checkLoggedInOrPrompt("column") &&
                seriesId != null && title != null) {
            RetrofitClient.getInstance().create(SeriesApi.class)
                    .cancelReserve(null, title)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object object) {
                            // The cast assumes the call emits an EmptyResponse; its content is
                            // never read.
                            onCancelled((EmptyResponse) object);
                        }

                        public void onCancelled(EmptyResponse result) {
                            // false is the counterpart of the true that ReserveSeriesViewHolder
                            // posts after a reservation.
                            RxBus.post(new FlagTextEvent(seriesId, false));
                        }
                    }, new ToastHttpErrorHandler(itemView.getContext()));
        }
    }
}
