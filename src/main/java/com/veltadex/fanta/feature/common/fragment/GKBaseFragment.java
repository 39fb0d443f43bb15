/*
 * Base fragment that gathers Rx subscriptions in a CompositeSubscription. The set is created in
 * onCreate and unsubscribed in onDestroy. A successful image-pick result is turned into a posted
 * ImageSelectedEvent.
 */
package com.veltadex.fanta.feature.common.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.veltadex.fanta.common.view.fragment.BaseFragment;
import com.veltadex.fanta.feature.common.event.EventDispatcher;
import com.veltadex.fanta.feature.richeditor.model.event.ImageSelectedEvent;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class GKBaseFragment extends BaseFragment {

    private CompositeSubscription subscriptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // Subscriptions added before onCreate, and null ones, are dropped silently.
        if (subscriptions != null && subscription != null) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Emits on lifecycleSubject before the collected subscriptions are torn down.
        lifecycleSubject.onNext(null);
        if (this.subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 40007 with result -1 (Activity.RESULT_OK) is handled. The first Uri of
        // the returned list is posted, tagged with this fragment's hashCode, and an empty or
        // missing list posts nothing.
        if (requestCode == 40007 && resultCode == -1) {
            ArrayList<Uri> list = data.getParcelableArrayListExtra("image_list_uri_key");
            if (list != null && list.size() > 0) {
                EventDispatcher.post(new ImageSelectedEvent(hashCode(), list.get(0)));
            }
        }
    }
}
