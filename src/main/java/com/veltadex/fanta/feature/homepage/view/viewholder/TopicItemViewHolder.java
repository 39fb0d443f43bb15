/*
 * Binds one recommended topic channel inside the topic pager: its icon, name, a follow button and
 * a tap that opens the topic's details. For a channel that is not followed, tapping follow checks
 * login and sends a follow request on the IO scheduler, then handles the result on the main
 * thread. There it shows a toast, moves the channel to the end of the adapter's list and posts an
 * AnsweredEvent on RxBus. The requestInFlight flag is shared between the click handler and the
 * request's terminate callback, and keeps this holder to at most one pending follow request.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api2.RetrofitClient;
import com.veltadex.api.model5.Channel;
import com.veltadex.api.model5.OkResponse;
import com.veltadex.api.service4.FollowService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.ItemBinder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.homepage.view.adapter.RecommendTopicPagerAdapter;
import com.veltadex.fanta.feature.topic.model.event.AnsweredEvent;
import com.veltadex.fanta.feature.topic.view.fragment.TopicDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public final class TopicItemViewHolder extends ItemBinder<Channel> {

    /**
     * Its item list is edited in place after a successful follow, so this must be the adapter that
     * shows this item.
     */
    private final RecommendTopicPagerAdapter adapter;
    private final ReferrerTracker exposureTracker;

    private final ImageView iconView;
    private final ImageView followView;
    private final TextView nameView;

    private final DisplayImageOptions placeholderOptions;

    /**
     * Set before a follow request starts and cleared in doAfterTerminate, so taps made while a
     * request is pending are ignored.
     */
    private boolean requestInFlight;

    public TopicItemViewHolder(View itemView, RecommendTopicPagerAdapter adapter, ReferrerTracker exposureTracker) {
        super(itemView);
        this.adapter = adapter;
        this.exposureTracker = exposureTracker;
        iconView = findView(R.id.image_view_topic_icon);
        followView = findView(R.id.image_view_follow_topic);
        nameView = findView(R.id.text_view_topic_name);
        placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_306_306);
        requestInFlight = false;
    }

    @Override
    public void bind(int position, final Channel channel) {
        ImageLoader.getInstance().displayImage(channel.getIcon(), iconView, placeholderOptions);
        // A null followed flag is treated as not followed, so the follow button is offered.
        if (channel.isFollowed() == null || !channel.isFollowed()) {
            followView.setImageResource(R.drawable.icon_follow_topic);
            // The follow button is tracked for exposure only while it can be tapped.
            ExposureEvents.trackView(followView, exposureTracker);
            followView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    // Returns without sending anything when checkLoggedIn is false.
                    if (!AccountManager.getInstance().checkLoggedIn()) {
                        return;
                    }
                    if (requestInFlight) {
                        return;
                    }
                    requestInFlight = true;
                    // The request runs on the IO scheduler, and every callback after observeOn
                    // runs on the main thread, so the toast and list edits happen on the UI
                    // thread.
                    RetrofitClient.getInstance().createService(FollowService.class).followTopic(null, channel.getId()).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).doOnNext(new rx.functions.Action1<OkResponse>() {
                        @Override
                        public void call(OkResponse response) {
                            Toast.makeText(itemView.getContext(), String.format("已收听话题%s", channel.getName()), Toast.LENGTH_SHORT).show();
                            // Removing and then adding moves the followed channel to the end:
                            // following A in [A, B, C] gives [B, C, A].
                            List<Channel> channels = adapter.getItems();
                            channels.remove(channel);
                            channels.add(channel);

                            // Broadcasts the followed channel's id on RxBus for any subscriber.
                            RxBus.post(new AnsweredEvent(channel.getId()));
                        }
                    }).doAfterTerminate(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            // Runs after both success and error, so the button accepts taps again
                            // either way.
                            requestInFlight = false;
                        }
                    }).subscribe(new rx.functions.Action1<OkResponse>() {
                        // Left empty because the success work is in doOnNext. Errors go to
                        // ToastHttpErrorHandler.
                        @Override
                        public void call(OkResponse object) {
                        }
                    }, new ToastHttpErrorHandler(itemView.getContext()));
                }
            });
        } else {
            followView.setImageResource(R.drawable.icon_topic_followed);
            // Clearing the listener stops a recycled view from keeping the follow handler from an
            // earlier, unfollowed channel.
            followView.setOnClickListener(null);
        }
        nameView.setText(channel.getName());
        ExposureEvents.trackView(itemView, exposureTracker);
        // Set on every bind, so a tap opens the detail page of the channel currently shown.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                TopicDetailFragment.newInstance(channel.getId(), "收听", null, "首页推荐话题").postEventWithoutContext();
            }
        });
    }
}
