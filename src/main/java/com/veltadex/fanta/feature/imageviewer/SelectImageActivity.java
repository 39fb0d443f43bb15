/*
 * Hosts an image picking flow in a single container. It reads the mode, the preselected URIs and
 * an optional maximum from the launching intent, and shows a picker fragment. It then swaps in a
 * single-image or multi-image fragment whenever an event-bus Message with code 50001 or 50002
 * arrives. Fragments read and change the shared selection through getSelectedImages, and
 * returnResult writes that list back onto the launching intent as the activity result. Bus
 * subscriptions live in one composite that is released in onDestroy.
 */
package com.veltadex.fanta.feature.imageviewer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.veltadex.fanta.R;
import com.veltadex.fanta.core.RxBus;
import com.veltadex.fanta.feature.c.ErrorHandler;
import com.veltadex.fanta.feature.imageviewer.b.MultiImageFragment;
import com.veltadex.fanta.feature.imageviewer.b.PickerFragment;
import com.veltadex.fanta.feature.imageviewer.b.SingleImageFragment;

import java.util.ArrayList;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscription;

import rx.subscriptions.CompositeSubscription;

public class SelectImageActivity extends FragmentActivity {
    private static final String TAG = SelectImageActivity.class.getSimpleName();

    /**
     * Mode codes are passed through KEY_SELECT_MODE. returnResult treats only MODE_MULTIPLE as
     * returning a list, and every other value as returning one URI.
     */
    public static final int MODE_MULTIPLE = 11;
    public static final int MODE_SINGLE = 22;
    public static final int MODE_CROP = 33;
    public static final String KEY_SELECT_MODE = "select_mode_key";
    public static final String KEY_IMAGE_URI = "image_uri_key";
    public static final String KEY_IMAGE_LIST_URI = "image_list_uri_key";
    public static final String KEY_IMAGE_INDEX = "image_index_key";
    public static final String KEY_MAX_SELECT_COUNT = "max_select_image_count";

    private CompositeSubscription subscriptions;
    private int selectMode;
    /**
     * Read from the intent in onCreate. getSelectedImages hands out this same reference, so
     * changes made through it are what returnResult sends back.
     */
    private ArrayList<Uri> selectedImages;

    /**
     * A null list becomes an empty one, so onCreate always finds a list under KEY_IMAGE_LIST_URI.
     */
    public static Intent createIntent(Context context, int mode, ArrayList<Uri> images) {
        Intent intent = new Intent(context, SelectImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_IMAGE_LIST_URI,
                images == null ? new ArrayList<Uri>() : images);
        bundle.putInt(KEY_SELECT_MODE, mode);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createIntent(Context context, int mode, int maxCount, ArrayList<Uri> images) {
        Intent intent = new Intent(context, SelectImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_IMAGE_LIST_URI,
                images == null ? new ArrayList<Uri>() : images);
        // The maximum is stored only when positive. Otherwise onCreate reads the missing key as 0,
        // and addPickerFragment skips setMaxSelectCount.
        if (maxCount > 0) {
            bundle.putInt(KEY_MAX_SELECT_COUNT, maxCount);
        }
        bundle.putInt(KEY_SELECT_MODE, mode);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent createIntent(Context context, int mode) {
        Intent intent = createIntent(context, mode, new ArrayList<Uri>());
        return intent;
    }

    /**
     * Shorthand for MODE_MULTIPLE with a preselected list; for example, passing two URIs starts
     * multi-select with both already in selectedImages.
     */
    public static Intent createIntent(Context context, ArrayList<Uri> images) {
        Intent intent = createIntent(context, MODE_MULTIPLE, images);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_image);
        Intent intent = getIntent();
        // getExtras must be non-null, which holds for intents built by createIntent. A missing
        // mode key reads as 0, which matches none of the mode constants.
        selectedImages = intent.getExtras().getParcelableArrayList(KEY_IMAGE_LIST_URI);
        selectMode = intent.getExtras().getInt(KEY_SELECT_MODE);
        // The composite must exist before bindMessages adds subscriptions to it.
        subscriptions = new CompositeSubscription();
        addPickerFragment(intent.getExtras().getInt(KEY_MAX_SELECT_COUNT));
        bindMessages();
    }

    @Override
    protected void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Reuses the launching intent as the result. For any mode other than MODE_MULTIPLE the list
     * must hold at least one URI, since only index 0 is returned. It sets the result but does not
     * finish the activity.
     */
    public void returnResult() {
        Intent intent = getIntent();
        if (selectMode == MODE_MULTIPLE) {
            intent.putParcelableArrayListExtra(KEY_IMAGE_LIST_URI, selectedImages);
        } else {
            intent.putExtra(KEY_IMAGE_URI, selectedImages.get(0));
        }
        setResult(RESULT_OK, intent);
    }

    public ArrayList<Uri> getSelectedImages() {
        return selectedImages;
    }

    public int getSelectMode() {
        return selectMode;
    }

    private void addPickerFragment(int maxSelectImageCount) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager already holds the picker under TAG, so it is
        // reused instead of being added twice. The maximum is still reapplied to it.
        PickerFragment fragment = (PickerFragment) fragmentManager.findFragmentByTag(TAG);
        boolean restored = fragment != null;
        if (!restored) {
            fragment = new PickerFragment();
        }
        if (maxSelectImageCount > 0) {
            fragment.setMaxSelectCount(maxSelectImageCount);
        }
        if (!restored) {
            fragmentManager.beginTransaction().add(R.id.container, fragment, TAG).commit();
        }
    }

    /**
     * Both subscriptions receive every Message on the bus and keep only their own code. 50001
     * opens one image from KEY_IMAGE_URI, and 50002 opens a list at KEY_IMAGE_INDEX with
     * KEY_MAX_SELECT_COUNT. Errors from either subscription go to ErrorHandler.
     */
    private void bindMessages() {
        // 单张图片选择消息
        addSubscription(RxBus.INSTANCE
                .toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == 50001;
                    }
                })
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        SingleImageFragment fragment = SingleImageFragment.newInstance(
                                (Uri) message.getData().getParcelable(KEY_IMAGE_URI));
                        replaceFragment(fragment, true);
                    }
                }, new ErrorHandler(this)));
        // 多张图片选择消息
        addSubscription(RxBus.INSTANCE
                .toObservable(Message.class)
                .filter(new Func1<Message, Boolean>() {
                    @Override
                    public Boolean call(Message message) {
                        return message.what == 50002;
                    }
                })
                .subscribe(new Action1<Message>() {
                    @Override
                    public void call(Message message) {
                        Bundle bundle = message.getData();
                        MultiImageFragment fragment = MultiImageFragment
                                .newInstance(bundle.getParcelableArrayList(KEY_IMAGE_LIST_URI),
                                        bundle.getInt(KEY_IMAGE_INDEX), bundle.getInt(KEY_MAX_SELECT_COUNT));
                        replaceFragment(fragment, true);
                    }
                }, new ErrorHandler(this)));
    }

    /**
     * The animations are given in the order enter, exit, pop-enter and pop-exit, so going back
     * plays the right-side pair. With addToBackStack, the back key returns to the previous
     * fragment instead of closing the activity.
     */
    private void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                        R.anim.push_right_in, R.anim.push_right_out)
                .replace(R.id.container, fragment).commit();
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

}
